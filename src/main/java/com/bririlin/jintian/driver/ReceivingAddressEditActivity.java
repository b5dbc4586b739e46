/*
 * Loads one saved recipient address from the server into an edit form, lets the user change and
 * save it, or delete it after a confirmation dialog. onCreate reads the login token from the
 * shared settings and the address id from the launching intent, then getAddressById fills the form
 * and the province, city and area members. The city picker answers through onActivityResult and
 * overwrites those members. buttonAdd validates the form, copies it into the string members and
 * calls confirm, whose request parameters are read from those members. All three server calls are
 * form posts through the shared Volley queue, and each shows a wait indicator until a reply or an
 * error arrives.
 */
package com.bririlin.jintian.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bririlin.jintian.city.CityActivity;
import com.bririlin.jintian.model.Address;
import com.bririlin.jintian.ui.widget.CustomNormalDialog;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件人地址管理编辑页面
 * 显示删除按钮
 */
@ContentView(R.layout.activity_address_edit)
public class ReceivingAddressEditActivity extends BaseActivity {
	@ViewInject(R.id.et_link_name)
	private EditText et_link_name;
	@ViewInject(R.id.et_telephone)
	private EditText et_telephone;
	@ViewInject(R.id.et_city)
	private TextView et_city;
	@ViewInject(R.id.et_address)
	private EditText et_address;

	@ViewInject(R.id.iv_hint)
	private TextView iv_hint;
	@ViewInject(R.id.button_confirm)
	private Button button_confirm;

	/**
	 * Copied into the token parameter of every request; set in onCreate from the jrdr.setting
	 * preferences, and an empty string when the key is absent.
	 */
	private String token = "";
	/**
	 * Sent as is_default: "1" when the default-address box is checked at save time, otherwise "0".
	 */
	private String is_default = "0";
	/**
	 * Id of the edited address, replaced in onCreate by the addressId extra and sent with the
	 * load, save and delete requests.
	 */
	private String addressId = "0";
	private String link_name = "";
	private String telephone = "";
	private String province = "";
	private String city = "";
	private String area = "";
	private String address = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setBackButtonVISIBLE();
		setTopTitle("编辑地址");
		iv_hint.setText("删除");
		SharedPreferences settings = getSharedPreferences("jrdr.setting", MODE_PRIVATE);
		token = settings.getString("token","");
		// An empty token means there is no session, so the screen closes before any request is
		// queued.
		if(Utils.isEmpty(token)){
			loginAgain(this);
			finish();
		}else{
			addressId = getIntent().getStringExtra("addressId");
			getAddressById();
		}

	}
	
	/**
	 * Opens a two-button dialog; only the button labelled 確定, set as the negative button, starts
	 * the delete, and the other only dismisses.
	 */
	@OnClick(R.id.iv_hint)
	public void hintDelete(View v){
		CustomNormalDialog.Builder customBuilder = new CustomNormalDialog.Builder(this);
		customBuilder.setMessage("您確定要刪除該收貨地址嗎？");
		customBuilder.setTitle("提示");
        customBuilder.setNegativeButton("確定",
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog,int which) {
						deleteAddressById();
						dialog.dismiss();
					}
				});
		customBuilder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}
	
	/**
	 * Starts the city picker with request code 100; its answer comes back in onActivityResult.
	 */
	@OnClick(R.id.et_city)
	public void et_city(View v) {
		Intent intent = new Intent(this,CityActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 with data is taken, whatever the request code. The three names are
		// joined without separators, so province A, city B and area C show as ABC.
		if(data!=null && resultCode == 20){
			province = data.getStringExtra("provinceName");
			city = data.getStringExtra("cityName");
			area = data.getStringExtra("districtName");
			et_city.setText(province + city + area);
		}
	}
	
	/**
	 * Tapping anywhere on the layout_auto row flips the default-address checkbox, so the box
	 * itself need not be hit.
	 */
	@OnClick(R.id.layout_auto)
	public void buttonCheck(View v) {
		CheckBox mCkb = findViewById(R.id.checkbox_auto);
		if(mCkb.isChecked()){
			mCkb.setChecked(false);
		}else{
			mCkb.setChecked(true);
		}	
	}
	
	@OnClick(R.id.button_confirm)
	public void buttonAdd(View v) {
		// The fields are checked in screen order and only the first empty one is reported. The
		// typed fields are checked after trim, so text that is only spaces counts as empty.
		if (TextUtils.isEmpty(et_link_name.getText().toString().trim())) {
			Toast.makeText(this, "請輸入聯繫人", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_telephone.getText().toString().trim())) {
			Toast.makeText(this, "請輸入手機號碼.", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_city.getText())) {
			Toast.makeText(this, "請選擇所在地區", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
			Toast.makeText(this, "請輸入詳細地址", Toast.LENGTH_SHORT).show();
		} else {
			link_name = et_link_name.getText().toString().trim();
			telephone = et_telephone.getText().toString().trim();
			address = et_address.getText().toString().trim();
			CheckBox mCkb = findViewById(R.id.checkbox_auto);
			// The box state is read only here, at save time, not when it is tapped.
			if(mCkb.isChecked()){
				is_default = "1";
			}else{
				is_default = "0";
			}
			// confirm sends the members set just above, so they must be filled before it is
			// called.
			confirm();
		}
	}
	
	/**
	 * 修改地址
	 */
	private void confirm(){
		RequestQueue queue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/updateAddress";
		// The wait indicator is cleared in both the success and the error listener.
		showWait(true);
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						try {
							// A reply without UpdateAddressResponse or an integer code throws
							// JSONException and only shows the system error toast, leaving the
							// screen open.
							JSONObject jsonObject = new JSONObject(response).getJSONObject("UpdateAddressResponse");
							String code = jsonObject.getInt("code") + "";
							String message = jsonObject.getString("message");
							// Code 405 clears the cached login, opens the bottom navigation screen
							// and shows the server message; any other code plays sound 1 without a
							// toast. Both branches then close this screen.
							if(code.equals("405")){
								clearCache(ReceivingAddressEditActivity.this);
								Intent intent = new Intent(ReceivingAddressEditActivity.this, BottomNavigationActivity.class);
								startActivity(intent);	
								Toast.makeText(ReceivingAddressEditActivity.this,message,Toast.LENGTH_SHORT).show();
							}else{
								UtilSound.play(1);
							}
							finish();	
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ReceivingAddressEditActivity.this, "請求失敗，系統異常",Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(ReceivingAddressEditActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("addressId", addressId);
				params.put("link_name", link_name);
				params.put("link_telephone", telephone);
				params.put("SelProvince", province);
				params.put("SelCity", city);
				params.put("SelArea", area);   	
				params.put("address",  address);
				params.put("is_default", is_default);
				return params;
			}
		};
		// 60 second timeout with zero retries, so a slow save is reported once through the error
		// listener and never sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
	
	/**
	 * 获取地址接口
	 */
	private void getAddressById(){
		RequestQueue queue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/getAddressById";
		showWait(true);
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						try {
							// The save button is enabled as soon as any reply arrives, and it is
							// turned off again below if parsing fails or the request errors, so
							// after a failed load the form can't be sent.
							button_confirm.setEnabled(true);
							JSONObject jsonObject = new JSONObject(response).getJSONObject("GetAddressResponse");
							String code = jsonObject.getInt("status") + "";
							// Only status 1 fills the form; for any other status the fields stay
							// as they were and only the server message is shown.
							if (code.equals("1")) {
								JSONObject object = jsonObject.getJSONObject("address");
								if(object != null){
									Address address = JsonUtil.jsonToBean(object,Address.class);
									int is_def = address.getIs_default();
									CheckBox mCkb = findViewById(R.id.checkbox_auto);
									// is_default 1 checks the box; every other value clears it.
									if(is_def == 1){
										mCkb.setChecked(true);
									}else{
										mCkb.setChecked(false);
									}
									et_link_name.setText(address.getLink_name());
									et_telephone.setText(address.getLink_telephone());
									// The loaded region is kept in the province, city and area
									// members, so a save without the city picker sends it back.
									province = address.getProvince();
									city = address.getCity();
									area = address.getCountry();
									et_city.setText(province + city + area);
									et_address.setText(address.getAddress());
								}
							}
							// The server message is shown for every parseable reply, whatever the
							// status.
							String message = jsonObject.getString("message");	
							Toast.makeText(ReceivingAddressEditActivity.this,message,Toast.LENGTH_SHORT).show();
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ReceivingAddressEditActivity.this, "請求失敗，系統異常",Toast.LENGTH_SHORT).show();
							button_confirm.setEnabled(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// A failed load leaves the form unfilled, so saving is disabled.
						button_confirm.setEnabled(false);
						Toast.makeText(ReceivingAddressEditActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("addressId", addressId);
				return params;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
	
	/**
	 * 删除地址接口
	 */
	private void deleteAddressById(){
		RequestQueue queue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/deleteAddress";
		showWait(true);
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showWait(false);
						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response).getJSONObject("DeleteAddressResponse");
							String code = jsonObject.getInt("status") + "";
							// Only status 1 closes the screen; otherwise it stays open, and the
							// server message below is shown in both cases.
							if(code.equals("1")){
								finish();	
							}
							String message = jsonObject.getString("message");	
							Toast.makeText(ReceivingAddressEditActivity.this,message,Toast.LENGTH_SHORT).show();
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ReceivingAddressEditActivity.this, "請求失敗，系統異常",Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(ReceivingAddressEditActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("addressId", addressId);
				return params;
			}
		};
		// Same single-attempt policy as the other calls, so a delete is never resent after a
		// timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
	
}
