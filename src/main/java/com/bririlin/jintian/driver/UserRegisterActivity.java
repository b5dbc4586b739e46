/*
 * Signs up a new user through two server calls. buttonGetRegisterCode posts the phone number to
 * the send-code endpoint and, on success, runs a 90-second countdown that keeps the code button
 * unclickable. buttonRegister checks the form, copies it into fields, and register posts them;
 * getParams reads those fields when Volley builds the body. A successful sign-up opens
 * LoginActivity and closes this screen, while other replies only show the server's message.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.UtilSound;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_user_register)
public class UserRegisterActivity extends BaseActivity {
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_telephone)
    private EditText et_telephone;
    @ViewInject(R.id.et_new_password_one)
    private EditText et_new_password_one;
    @ViewInject(R.id.et_new_password_two)
    private EditText et_new_password_two;
    @ViewInject(R.id.et_phone_code)
    private EditText et_phone_code;
    @ViewInject(R.id.et_friend_invite_code)
    private EditText et_friend_invite_code;
    @ViewInject(R.id.button_register_code)
    private Button button_register_code;

    /**
     * Values copied from the form just before each request; telephone is written by both
     * buttonRegister and buttonGetRegisterCode, so it holds whichever ran last.
     */
    private String username = "";
    private String telephone = "";
    private String password = "";
    private String phone_code = "";
    private String invite_code = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        this.setBackButtonVISIBLE();
        this.setTopTitle("用戶註冊");

        // Prepares the sound pool that register plays sound 1 from on success.
        UtilSound.initSoundPool(this);
    }

    /**
     * Checks run in the order name, phone, code, password, confirmation, match, and stop at the
     * first failure with a toast; the invite code is optional and may be sent empty.
     */
    @OnClick(R.id.button_confirm)
    public void buttonRegister(View view) {
        if (TextUtils.isEmpty(et_username.getText())) {
            Toast.makeText(this, "請輸入姓名/稱呼", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_telephone.getText())) {
            Toast.makeText(this, "請輸入手機號碼", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_phone_code.getText())) {
            Toast.makeText(this, "請輸入驗證碼.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_new_password_one.getText())) {
            Toast.makeText(this, "請輸入密碼", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_new_password_two.getText())) {
            Toast.makeText(this, "請再次輸入密碼", Toast.LENGTH_SHORT).show();
        } else if (!et_new_password_one.getText().toString().equals(et_new_password_two.getText().toString())) {
            Toast.makeText(this, "輸入兩次密碼不一致", Toast.LENGTH_SHORT).show();
        } else {
            // Unlike in buttonGetRegisterCode, these values are taken untrimmed. The password is
            // read from the second field, which equals the first once the match check has passed.
            username = et_username.getText().toString();
            telephone = et_telephone.getText().toString();
            password = et_new_password_two.getText().toString();
            phone_code = et_phone_code.getText().toString();
            invite_code = et_friend_invite_code.getText().toString();
            register();
        }
    }

    private void register() {
        // Each attempt goes through the app's one queue, with a 60 s timeout and zero retries, so the
        // sign-up POST is sent only once.
        RequestQueue mRequestQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost() + "/app/UserCenter/doReg";
        // The wait dialog is closed in each listener, so both a reply and a network failure
        // dismiss it.
        showWait(true);
        //创建StringRequest对象
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showWait(false);
                //先将字符串转为JSONObject对象
                System.out.println("请求成功，此处对请求结果进行处理:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expected body is {"DoRegResponse":{"status":…,"message":…}}; a missing key
                    // throws JSONException and shows the generic failure toast instead.
                    JSONObject doRegResponse =
                            jsonObject.getJSONObject("DoRegResponse");
                    int status = doRegResponse.getInt("status");
                    String message = doRegResponse.getString("message");

                    // Only status 1 leaves the form, going to LoginActivity with a sound; any
                    // other status keeps the entered data so the user can correct it. The message
                    // is toasted in both cases.
                    if (status == 1) {
                        Intent intent = new Intent(UserRegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        UtilSound.play(1);
                        finish();
                    }

                    Toast.makeText(UserRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UserRegisterActivity.this, "請求失敗，系統異常",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserRegisterActivity.this, "請求失敗，網絡超時",
                        Toast.LENGTH_SHORT).show();
                showWait(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("nickname", username);
                map.put("phone_code", phone_code);
                // Only the phone number goes through ApiUtils.encrypt; the other fields are sent
                // as typed.
                map.put("telephone", ApiUtils.encrypt(telephone));
                map.put("password", password);
                map.put("invite_code", invite_code);
                return map;
            }
        };
        //设置超时时间和次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将StringRequest 添加到 RequestQueue中
        mRequestQueue.add(stringRequest);
    }

    @OnClick(R.id.button_register_code)
    public void buttonGetRegisterCode(View view) {
        // The phone field must not be empty; its trimmed value replaces telephone, which register
        // also sends unless the form overwrites it first.
        if (TextUtils.isEmpty(et_telephone.getText())) {
            Toast.makeText(this, "請輸入手機號碼", Toast.LENGTH_SHORT).show();
        } else {
            telephone = et_telephone.getText().toString().trim();
            getPhoneCode();
        }
    }

    private void getPhoneCode() {
        // Same queue and one-shot policy as register: a 60 s timeout and zero retries.
        RequestQueue mRequestQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost() + "/app/UserCenter/sendCode";
        showWait(true);
        //创建StringRequest对象
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showWait(false);
                System.out.println("请求成功，此处对请求结果进行处理:" + response);
                // A fresh timer is made for each reply but started only on status 1, so a failed
                // send leaves the button usable for another try.
                MyCountDownTimer countDownTimeObj = new MyCountDownTimer(90000, 1000);
                try {
                    // Expects {"SendCodeResponse":{"status":…,"message":…}}; if parsing fails, the
                    // countdown never starts.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject sendCodeResponse =
                            jsonObject.getJSONObject("SendCodeResponse");

                    int status = sendCodeResponse.getInt("status");
                    if (status == 1) {
                        countDownTimeObj.start();
                    }
                    String message = sendCodeResponse.getString("message");
                    Toast.makeText(UserRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UserRegisterActivity.this, "請求失敗，系統異常",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserRegisterActivity.this, "請求失敗，網絡超時",
                        Toast.LENGTH_SHORT).show();
                showWait(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("telephone", ApiUtils.encrypt(telephone));
                return map;
            }
        };
        //设置超时时间和次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将StringRequest 添加到 RequestQueue中
        mRequestQueue.add(stringRequest);
    }

    /**
     * Drives the send-code button during the countdown: the button is made unclickable on every
     * tick and restored in onFinish. getPhoneCode creates it with a 90000 ms total and a 1000 ms
     * step.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture 总时间
         * @param countDownInterval 间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }



        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is only removed from the first tick on, so the button stays usable
            // until a successful send starts the timer.
            button_register_code.setClickable(false);
            // Shows whole seconds left by integer division; for example, 45300 ms left gives
            // "45秒".
            button_register_code.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // After the full 90 seconds the label changes to a retry prompt and the button can
            // request a new code.
            button_register_code.setText("重新獲取");
            button_register_code.setClickable(true);
        }
    }
}
