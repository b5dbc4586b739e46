/*
 * Lets a user reset a forgotten password in two server calls: first request a verification code by
 * phone number, then submit that code with a new password. buttonGetPhoneCode checks the phone
 * field and calls getPhoneCode, which posts the encrypted number to sendForgetCode. On status 1 it
 * starts a 90-second countdown that locks the code button. buttonUpdate validates every field and
 * copies the values into fields that confirm's request reads. confirm posts to forgetPwdPost and,
 * on status 1, opens LoginActivity and finishes this screen.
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
import com.bririlin.jintian.utils.UtilSound;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from this annotation, and it is only applied when ViewUtils.inject runs in
 * onCreate.
 */
@ContentView(R.layout.activity_shida_user_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
	@ViewInject(R.id.et_telephone)
	private EditText et_telephone;
	@ViewInject(R.id.et_phone_code)
	private EditText et_phone_code;
	@ViewInject(R.id.new_password_one)
	private EditText new_password_one;
	@ViewInject(R.id.new_password_two)
	private EditText new_password_two;
	@ViewInject(R.id.button_phone_code)
	private Button button_phone_code;

	/**
	 * These hold the input values that the request bodies send; getParams reads them when Volley
	 * builds the body, and both click handlers write telephone.
	 */
	private String telephone;
	private String phone_code;
	private String password;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Injection applies the layout, fills the ViewInject fields and wires the OnClick
		// handlers, so no view field may be touched before this call.
		ViewUtils.inject(this);
		setBackButtonVISIBLE();
		setTopTitle("找回密碼");
		// The sound pool is loaded here so that UtilSound.play(1) has something to play after a
		// successful reset.
		UtilSound.initSoundPool(this);

	}

	@OnClick(R.id.button_modify)
	public void buttonUpdate(View v) {
		// Fields are checked top to bottom and only the first empty one is reported; the checks
		// read the raw text, so a field holding only spaces passes here and is trimmed later.
		if(TextUtils.isEmpty(et_telephone.getText())){
			Toast.makeText(this, "請輸入手機號碼", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_phone_code.getText())){
			Toast.makeText(this, "請輸入驗證碼.",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(new_password_one.getText())){
			Toast.makeText(this, "請輸入新密碼", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(new_password_two.getText())){
			Toast.makeText(this, "請再次輸入密碼", Toast.LENGTH_SHORT).show();
		}else if(!new_password_one.getText().toString().equals(new_password_two.getText().toString())){
			Toast.makeText(this, "輸入兩次密碼不一致", Toast.LENGTH_SHORT).show();
		}else{
			telephone=et_telephone.getText().toString().trim();
			phone_code=et_phone_code.getText().toString().trim();
			password=new_password_two.getText().toString().trim();

			confirm();
		}
	}
	/**
	 * Shows the wait indicator, posts the stored fields and handles the reply on the callbacks;
	 * the retry policy sets a 60000 ms timeout with 0 retries, so a slow server leads to one
	 * attempt ending in onErrorResponse.
	 */
	private void confirm() {
		RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/forgetPwdPost";
		showWait(true);
		//post请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						//解析返回结果
						try {
							JSONObject res = new JSONObject(response);
							// The reply must look like
							// {"ForgetPwdPostResponse":{"status":..,"message":..}}; a missing key
							// throws JSONException and ends in the catch branch.
							JSONObject  data = res.getJSONObject("ForgetPwdPostResponse");
							int status = data.getInt("status");
							String message=data.getString("message");
							// Only status 1 moves on to login, but the server message is shown as
							// a toast for every status.
							if (status==1){
								Intent intent = new Intent();
								intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
								startActivity(intent);
								UtilSound.play(1);
								finish();
								}
							Toast.makeText(ForgetPwdActivity.this,message,	Toast.LENGTH_SHORT).show() ;
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ForgetPwdActivity.this,"請求失敗，系統異常",	Toast.LENGTH_SHORT).show() ;
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ForgetPwdActivity.this,"請求失敗，網絡超時",Toast.LENGTH_SHORT).show();
				showWait(false);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Only the telephone passes through ApiUtils.encrypt; the password and code are
				// sent as trimmed plain values.
				params.put("telephone",ApiUtils.encrypt(telephone));
				params.put("password", password);
				params.put("phone_code", phone_code);
				return params;
			}
		};
		//设置超时时间
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				60000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		//添加到请求队列
		requestQueue.add(stringRequest);
	}

	/**
	 * Takes the phone number from the field before sending, so a code can be requested before the
	 * other fields are filled in.
	 */
	@OnClick(R.id.button_phone_code)
	public void buttonGetPhoneCode(View v) {
		telephone = et_telephone.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			Toast.makeText(ForgetPwdActivity.this, "請輸入手機號碼", Toast.LENGTH_SHORT).show();
		} else {
			getPhoneCode();
		}
	}
	private void getPhoneCode() {
		RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/sendForgetCode";
		showWait(true);
		//post请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						// A countdown object is built for each reply, 1000 * 90 = 90000 ms with a
						// 1000 ms tick, but it is only started when status is 1.
						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						//90s倒计时
						final MyCountDownTimer timer = new MyCountDownTimer(1000 * 90, 1000);
						//解析返回结果
						try {
							JSONObject res = new JSONObject(response);
							JSONObject data = res.getJSONObject("SendForgetCodeResponse");
							int status = data.getInt("status");
							// A failed status leaves the button clickable so the user can try
							// again at once.
							if (status == 1) {
								timer.start();
							}
							String message = data.getString("message");
							Toast.makeText(ForgetPwdActivity.this, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ForgetPwdActivity.this, "請求失敗，系統異常", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ForgetPwdActivity.this,"請求失敗，網絡超時",Toast.LENGTH_SHORT).show();
				ForgetPwdActivity.this.showWait(false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("telephone", ApiUtils.encrypt(telephone));
				return params;
			}
		};
		//设置超时时间
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				60000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		//添加到请求队列
		requestQueue.add(stringRequest);
	}
	/**
	 *
	 * 重写倒计时
	 */
	private class MyCountDownTimer extends CountDownTimer {
		/**
		 * Drives the code button while the user waits; it captures button_phone_code from the
		 * enclosing activity.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Each tick locks the button and shows the remaining whole seconds; for example, 89500 ms
		 * left gives 89500 / 1000 = 89 shown as "89秒".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			button_phone_code.setClickable(false);
			button_phone_code.setText(millisUntilFinished / 1000 + "秒");
		}
		/**
		 * When the 90 s run out, the button shows the re-request label and becomes clickable
		 * again.
		 */
		@Override
		public void onFinish() {
			button_phone_code.setText("重新獲取");
			button_phone_code.setClickable(true);

		}
	}
}
