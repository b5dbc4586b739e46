/*
 * Shows short toasts on the application context, so callers need no activity; the int overload
 * takes a string resource id.
 */
package com.bririlin.jintian.utils;

import android.widget.Toast;

import com.bririlin.jintian.driver.ApplicationControl;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(ApplicationControl.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        Toast.makeText(ApplicationControl.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
