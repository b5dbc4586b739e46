/*
 * Lets a logged-in user change their login password. onCreate reads the saved token and sends the
 * user to log in again if it is empty; the confirm button runs check() and then updatePassword().
 * check() copies the three text boxes into fields, and the POST built by updatePassword() reads
 * those fields in getParams(), so check() must succeed first. Any reply that parses clears the
 * cached login data and returns to the login screen with the server's message.
 */
package com.bririlin.jintian.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.bririlin.jintian.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_modify_password)
public class ShiDaModifyPasswordActivity extends BaseActivity {

	private String token = "";
	/**
	 * Filled by check() and read later in getParams(), when the queued request builds its body.
	 */
	private String passwordOldStr = "";
	private String passwordOneStr = "";
	private String passwordTwoStr = "";
	@ViewInject(R.id.old_password)
	private EditText old_password;
	@ViewInject(R.id.new_password_one)
	private EditText new_password_one;
	@ViewInject(R.id.new_password_two)
	private EditText new_password_two;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 设置Top标题
		setTopTitle("修改登錄密碼");
		setBackButtonVISIBLE();
		// 读取Token
		SharedPreferences preferences = getSharedPreferences("jrdr.setting",
				Context.MODE_PRIVATE);
		// The default is an empty string when no token was ever saved, which the next test treats
		// as logged out.
		token = preferences.getString("token", "");
		if (Utils.isEmpty(token)) {
			loginAgain(ShiDaModifyPasswordActivity.this);
			finish();
		}
	}

	@OnClick(R.id.btn_confirm)
	public void buttonConfirm(View view) {
		// 如果表单数据合理
		if (check()) {
			updatePassword();
		}
	}

	private void updatePassword() {
		// 应用唯一的RequestQueue
		RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
		// 设置调用自己写的接口 /app/UserCenter/updatePassword
		String url = ApiUtils.getHost() + "/app/UserCenter/updatePassword";
		showWait(true);
		// 创建一个POST的StringRequest对象，传入请求的url地址，
		// 以及用于回调响应结果的Listener监听器和出错时的ErrorListener。
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						try {

							System.out.println("请求成功，此处对请求结果进行处理:" + response);
							JSONObject jsonObject = new JSONObject(response);

							// A missing UpdatePasswordResponse object or message field throws
							// JSONException, which the catch below handles with a parse-error
							// toast and no navigation.
							JSONObject UpdatePasswordResponse = jsonObject
									.getJSONObject("UpdatePasswordResponse");
							String message = UpdatePasswordResponse
									.getString("message");
							
							// 清空缓存
							BaseActivity.clearCache(ShiDaModifyPasswordActivity.this);
							// 跳回登录界面
			            	Intent intent = new Intent(ShiDaModifyPasswordActivity.this,LoginActivity.class);
			            	// Reaching this point needs only the message field, so every reply
			            	// that parses clears the cache and opens the login screen; finish()
			            	// then removes this screen from the back stack.
			            	startActivity(intent);
			            	finish();
			            	
							Toast.makeText(ShiDaModifyPasswordActivity.this,
									message, Toast.LENGTH_LONG).show();

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ShiDaModifyPasswordActivity.this,
									"解析JSON異常", Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure lands here, not only a timeout, and with zero retries
						// the request is not sent again.
						Toast.makeText(getApplicationContext(), "请求失败,网络超时",
								Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the first new-password box is sent, because check() has already required it
				// to equal the second.
				map.put("token", token);
				map.put("oldPassword", passwordOldStr);
				map.put("newPassword", passwordOneStr);
				return map;
			}
		};

		// 防止重发
		request.setRetryPolicy(new DefaultRetryPolicy(60000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The policy above sets a 60000 ms timeout with 0 retries and backoff 1.0, so the password
		// POST is sent at most once.
		mQueue.add(request);
	}

	/**
	 * Validates in order: current password present, both new boxes present, then the two new
	 * values equal. Each failure shows one toast and returns false. Example: old "abc" with new
	 * "x1" and "x2" passes the first two tests and fails on the equality test with the mismatch
	 * toast.
	 */
	public boolean check() {
		passwordOldStr = old_password.getText().toString();
		if (Utils.isEmpty(passwordOldStr)) {
			Toast.makeText(ShiDaModifyPasswordActivity.this, "請輸入當前密碼",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			passwordOneStr = new_password_one.getText().toString();
			passwordTwoStr = new_password_two.getText().toString();
			if (Utils.isEmpty(passwordOneStr) || Utils.isEmpty(passwordTwoStr)) {
				Toast.makeText(ShiDaModifyPasswordActivity.this, "請輸入新密碼",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if(!passwordTwoStr.equals(passwordOneStr))
			{
				Toast.makeText(ShiDaModifyPasswordActivity.this, "兩次輸入的密碼不一致",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			
			else
			{
				return true;
			}
		}
	}

}
