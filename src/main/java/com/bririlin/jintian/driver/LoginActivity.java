/*
 * Shows the login screen and keeps the session in the "jrdr.setting" preferences. onCreate reads
 * token and telephone from there: a stored token jumps straight to BottomNavigationActivity, and a
 * stored telephone fills in the phone field. buttonLogin validates the input and calls login,
 * which posts to the Login endpoint. On status 1, login saves userId, nickname, token and
 * telephone back to the same preferences, so the next launch skips this screen. The back key and
 * the two buttons lead to the main, password-reset and registration screens.
 */
package com.bririlin.jintian.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.bririlin.jintian.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	private String telephone;
	private String password;
	@ViewInject(R.id.et_telephone)
	private EditText et_telephone;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setTopTitle("登錄");
		setBackButtonVISIBLE();
		UtilSound.initSoundPool(this);
		// This is the same file and the same keys that login() writes on success; an empty default
		// means nothing is stored yet.
		SharedPreferences sp = getSharedPreferences("jrdr.setting", Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		String telephone = sp.getString("telephone", "");
		// Any non-empty token counts as logged in; finish() does not stop onCreate, so the phone
		// prefill below still runs.
		if (Utils.isNotEmpty(token)) {
			Intent intent = new Intent(LoginActivity.this, BottomNavigationActivity.class);
			startActivity(intent);
			LoginActivity.this.finish();
		}
		if(Utils.isNotEmpty(telephone)){
			et_telephone.setText(telephone);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//系统模拟后退按钮功能
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, BottomNavigationActivity.class);
			// CLEAR_TOP means that if BottomNavigationActivity is already in the task, the screens
			// above it are removed rather than a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			LoginActivity.this.finish();
			return true;
		}
		return false;
	}

	@OnClick(R.id.button_login)
	public void buttonLogin(View v) {
		// Both fields are checked on raw text, and a single message covers either one being empty.
		if (TextUtils.isEmpty(et_telephone.getText())||TextUtils.isEmpty(et_password.getText())) {
			Toast.makeText(this, "手機號碼或密碼不能為空", Toast.LENGTH_SHORT).show();
		} else {
			telephone = et_telephone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			login();
		}
	}

	/**
	 * 忘記密碼
	 */
	@OnClick(R.id.button_forget_pwd)
	public void buttonForgetPwd(View v) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 会员注册按钮
	 */
	@OnClick(R.id.button_register)
	public void buttonRegister(View v) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, UserRegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录api
	 */
	private void login() {
		// The request uses a 60000 ms timeout with no retries, so any failure or timeout goes
		// straight to onErrorResponse.
		RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/Login";
		showWait(true);
		//post请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						try {
							System.out.println("请求成功，此处对请求结果进行处理:" + response);
							//解析返回结果
							JSONObject res = new JSONObject(response);
							JSONObject data = res.getJSONObject("LoginResponse");
							int status = data.getInt("status");
							String message = data.getString("message");
							if (status == 1) {
								// token and User are only read on success, so a failed status does
								// not need them in the reply; if they are missing on success,
								// parsing jumps to the catch branch.
								String token=data.getString("token");
								JSONObject user = data.getJSONObject("User");
								int userId = user.getInt("id");
								String nickname = user.getString("nickname");
								SharedPreferences sp = getSharedPreferences("jrdr.setting", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// userId is stored as a string, so readers of this key must parse
								// it back to a number.
								editor.putString("userId",String.valueOf(userId));
								editor.putString("nickname", nickname);
								editor.putString("token", token);
								editor.putString("telephone", telephone);
								// commit writes synchronously, so the token is on disk before the
								// next screen starts and may read it.
								editor.commit();
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, BottomNavigationActivity.class);
								startActivity(intent);
								Toast.makeText(LoginActivity.this, "登錄成功", Toast.LENGTH_SHORT).show();
								UtilSound.play(1);
								finish();
							}
							// This runs for every status, so after a success the server message
							// follows the local success toast.
							Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(LoginActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(LoginActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
				showWait(false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Credentials are sent as the trimmed values saved by buttonLogin.
				params.put("telephone", telephone);
				params.put("password", password);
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
}
