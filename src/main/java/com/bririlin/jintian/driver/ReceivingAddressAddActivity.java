/*
 * Shows a form for adding a recipient address and posts it to the server. onCreate reads the saved
 * token and closes the form when there is none. A separate city picker fills in the province, city
 * and district. The confirm button checks the fields, copies the trimmed values into fields, and
 * sends one Volley POST. The server's reply decides whether to play a sound or send the user to
 * login before the form closes.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.bririlin.jintian.city.CityActivity;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收件人地址
 */
@ContentView(R.layout.activity_address_add)
public class ReceivingAddressAddActivity extends BaseActivity{
	
	@ViewInject(R.id.et_link_name) private EditText et_link_name;
	@ViewInject(R.id.et_telephone) private EditText et_telephone;
	@ViewInject(R.id.et_city) private TextView et_city;
	@ViewInject(R.id.et_address) private EditText et_address;
	/**
	 * Sent as the string "1" when the default checkbox is ticked and "0" otherwise; it is set only
	 * in buttonAdd, just before confirm.
	 */
	private int is_default = 0;
	private String token="";
	/**
	 * These fields hold the values getParams sends. province, city and area come from the picker
	 * result, and the rest are filled by buttonAdd.
	 */
	private String link_name="";
	private String telephone="";
	private String province="";
	private String city="";
	private String area="";
	private String address="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setBackButtonVISIBLE();
    	setTopTitle("添加地址");
		SharedPreferences settings=getSharedPreferences("jrdr.setting", MODE_PRIVATE);
		// An empty token means no stored login, and the form cannot be submitted without one.
		token=settings.getString("token","");
		if(Utils.isEmpty(token)){
			loginAgain(this);
			// Closing right after loginAgain means the form is never used without a token.
			finish();
		}
	}
	
	/**
	 * The wide button flips the checkbox, so tapping either one changes the same state.
	 */
	@OnClick(R.id.btn_check_default) public void setButton(View view){
		CheckBox checkBox_auto=findViewById(R.id.checkbox_auto);
		if (!checkBox_auto.isChecked()) {
			checkBox_auto.setChecked(true);
		}else{
			checkBox_auto.setChecked(false);
		}
	}
	
	@OnClick(R.id.et_city) public void et_city(View view){
		Intent intent=new Intent(ReceivingAddressAddActivity.this,CityActivity.class);
		// Request code 100 is not checked on return; onActivityResult acts only on result code 20.
		startActivityForResult(intent, 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, such as when the picker is closed with back, keeps the previous
		// selection. For example, "A", "B" and "C" are shown as "ABC".
		if (data !=null) {
			if (resultCode == 20) {
				province=data.getStringExtra("provinceName");
				city=data.getStringExtra("cityName");
				area=data.getStringExtra("districtName");
				et_city.setText(province+city+area);
			}
		}
	}
	
	@OnClick(R.id.button_confirm) public void buttonAdd(View view){
		// The checks run in form order, and only the first empty field gets a toast. The typed
		// fields are tested after trimming, so whitespace-only input counts as empty.
		if (TextUtils.isEmpty(et_link_name.getText().toString().trim())) {
			Toast.makeText(ReceivingAddressAddActivity.this, "請輸入聯繫人", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(et_telephone.getText().toString().trim())) {
			Toast.makeText(ReceivingAddressAddActivity.this, "請輸入手機號碼.", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(et_city.getText())) {
			Toast.makeText(ReceivingAddressAddActivity.this, "請選擇所在地區", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
			Toast.makeText(ReceivingAddressAddActivity.this, "請輸入詳細地址", Toast.LENGTH_SHORT).show();
		}else{
			// The checkbox is read only at submission, so toggling it earlier has no effect until
			// confirm.
			CheckBox checkBox_auto=findViewById(R.id.checkbox_auto);
			if (checkBox_auto.isChecked()) {
				is_default=1;
			}else{
				is_default=0;
			}
			link_name=et_link_name.getText().toString().trim();
			telephone=et_telephone.getText().toString().trim();
			address=et_address.getText().toString().trim();
			confirm();
		}
	}
	
	/**
	 * 确认添加地址
	 */
	private void confirm() {
		RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost()+"/app/UserCenter/addAddress";
		// Each listener below turns the wait dialog back off.
		showWait(true);
		StringRequest request = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				showWait(false);
				System.out.println("请求成功，此处对请求结果进行处理:" + s);
				try {
					// The reply must be wrapped in "AddAddressResponse". Code 405 clears the cache
					// and opens login. The screen closes in every case, and the server message is
					// shown either way.
					JSONObject json = new JSONObject(s).getJSONObject("AddAddressResponse");
					int code = json.getInt("code");
					String message = json.getString("message");
					if (code == 200) {
						UtilSound.play(1);
					} else if (code == 405) {
						clearCache(ReceivingAddressAddActivity.this);
                    	startActivity(new Intent().setClass(ReceivingAddressAddActivity.this,LoginActivity.class));
					}
					// The screen closes after every parsed reply, including codes other than 200
					// and 405.
					finish();
					Toast.makeText(ReceivingAddressAddActivity.this,message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure before finish leaves the form open with its input, so the
					// user can submit again.
					Toast.makeText(ReceivingAddressAddActivity.this,"請求失敗，系統異常", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure also leaves the form open for another try.
				Toast.makeText(ReceivingAddressAddActivity.this, "請求失敗，網絡超時",Toast.LENGTH_SHORT).show();
				showWait(false);
			}
		}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", token);
					map.put("link_name", link_name);
					map.put("link_telephone", telephone);
					map.put("SelProvince", province);
					map.put("SelCity", city);
					map.put("SelArea", area);
					map.put("address", address);
					map.put("is_default", String.valueOf(is_default));
					return map;
				}
			};
		// A 60-second timeout with zero retries means a slow POST is never sent a second time by
		// Volley.
		request.setRetryPolicy(new DefaultRetryPolicy(60000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
	
}
