/*
 * Shows the shipping-address contact details fetched from the server and lets the user copy them
 * as one line. onCreate reads the stored login values, prepares the sound pool and sends one POST.
 * The reply fills five text views and builds the copy text in tv_copy. The copy button is switched
 * on by a reply that reaches parsing and switched off by a JSON or network failure.
 */
package com.bririlin.jintian.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.CopyButtonLibrary;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_warehouse_address)
public class WarehouseAddressActivity extends BaseActivity {

    @ViewInject(R.id.button_copy)
    private Button button_copy;

    @ViewInject(R.id.user_name)
    private TextView user_name;

    @ViewInject(R.id.tv_telephone)
    private TextView tv_telephone;

    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.tv_email)
    private TextView tv_email;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    private String token = "";
    private String userId = "";
    private String nickname = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setTopTitle("集運地址");
        setBackButtonVISIBLE();
        // userId and nickname are loaded only when a token is stored; otherwise they stay empty
        // and the copy text ends with an empty name and ID.
        SharedPreferences prefs = getSharedPreferences("jrdr.setting", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        if (Utils.isNotEmpty(token)) {
            userId = prefs.getString("userId", "");
            nickname = prefs.getString("nickname", "");
        }
        // Prepared here so the sound pool exists before any copy tap calls UtilSound.play(1).
        UtilSound.initSoundPool(this);
        contactInfo();
    }

    @OnClick(R.id.button_copy)
    public void buttonCopy(View view) {
        // Each tap builds a new CopyButtonLibrary over tv_copy and calls init, so it is given
        // whatever tv_copy shows at that moment.
        TextView copy_text = findViewById(R.id.tv_copy);
        CopyButtonLibrary copyButtonLibrary = new CopyButtonLibrary(getApplicationContext(), copy_text);
        copyButtonLibrary.init();
        UtilSound.play(1);
    }

    /**
     * 聯絡人信息
     */
    private void contactInfo() {
        RequestQueue mRequestQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost() + "/app/Home/contactInfo";
        // The wait indicator is hidden again in both the success and the error listener.
        showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showWait(false);
                try {
                    // Enabled before parsing starts; the catch below turns it off again if the
                    // reply cannot be parsed.
                    button_copy.setEnabled(true);
                    System.out.println("请求成功，此处对请求结果进行处理:" + response);
                    // The reply must hold ContactInfoResponse with an integer status; any missing
                    // key or wrong type throws JSONException into the catch.
                    JSONObject obj = new JSONObject(response).getJSONObject("ContactInfoResponse");
                    int status = obj.getInt("status");
                    // Any status other than 1 only toasts the server message, leaving the views
                    // unchanged and the button enabled.
                    if (status == 1) {
                        JSONObject data_obj = obj.getJSONObject("contactInfo");
                        String receiver = data_obj.getString("get_telephone");
                        String phone = data_obj.getString("get_telephone_2");
                        String city = data_obj.getString("get_address");
                        String detail_addr = data_obj.getString("get_address_detail");
                        String email = data_obj.getString("get_telephone_3");
                        user_name.setText(receiver);
                        tv_telephone.setText(phone);
                        tv_city.setText(city);
                        tv_address.setText(detail_addr);
                        tv_email.setText(email);
                        // Example: receiver "A", phone "B", city "C", detail "D", nickname "N",
                        // userId "7" give "A，B，C D N ID：7"; the email is not included.
                        tv_copy.setText(receiver + "，" + phone + "，" + city + " " + detail_addr + " " + nickname + " ID：" + userId);
                    } else {
                        String message = obj.getString("message");
                        Toast.makeText(WarehouseAddressActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WarehouseAddressActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
                    button_copy.setEnabled(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showWait(false);
                button_copy.setEnabled(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returning null means the POST carries no form fields.
                return null;
            }
        };
        // 60-second timeout with zero retries, so a single timeout goes straight to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

}
