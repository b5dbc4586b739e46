/*
 * Holds process-wide state for the app. onCreate stores the running Application in a static field
 * that getInstance returns, and getRequestQueue builds a Volley queue from this context on first
 * use and returns that same queue afterwards. Two flags, one static and one per instance, are kept
 * with plain getters and setters.
 */
package com.bririlin.jintian.driver;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApplicationControl extends Application
{
    public static boolean isFirstIn = true;
    public static Context applicationContext;
    //异常表示
    public static boolean isException = false;
    public static ApplicationControl instance;
    private static final String TAG = "JPush";

    private boolean netWorkEnable = true;

    public boolean isNetWorkEnable() {
        return netWorkEnable;
    }

    public void setNetWorkEnable(boolean netWorkEnable) {
        this.netWorkEnable = netWorkEnable;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Until this runs, getInstance returns null, so callers such as ComputeMoneyActivity can
        // reach the shared request queue only after the Application is created.
        instance = this;
    }

    public static ApplicationControl getInstance()
    {
        return instance;
    }

    private RequestQueue requestQueue;

    /**
     * The one request queue every screen sends through; its dispatcher threads are started once,
     * on the first call, and live as long as the process.
     */
    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }


    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }



    public static boolean isException()
    {
        return isException;
    }

    public static void setException(boolean isException)
    {
        ApplicationControl.isException = isException;
    }



}
