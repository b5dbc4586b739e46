/*
 * Fetches the payment list with one POST on creation and fills the ListView, then lets the copy
 * button work with the link from the same reply. bankList() stores that link in copyContent.
 * copyTaoBaoLink writes copyContent into the copy TextView before CopyButtonLibrary is set up on
 * it, so pressing the button before a successful reply uses the initial empty value.
 */
package com.bririlin.jintian.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.bririlin.jintian.adapter.PayInfoAdapter;
import com.bririlin.jintian.model.PayInfo;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.CopyButtonLibrary;
import com.bririlin.jintian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists bank payment details from the server and offers a button to copy the link that came with
 * them.
 */
@ContentView(R.layout.activity_shida_logistics_info_list)
public class ShiDaPayInfoListActivity extends BaseActivity {
	@ViewInject(R.id.lv)
	private ListView lv;
	private PayInfoAdapter adapter;
	/**
	 * Stays empty until a reply with status 1 arrives; read by the copy button.
	 */
	private String copyContent = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setTopTitle("支付信息");
		setBackButtonVISIBLE();
		findViewById(R.id.ll_copy).setVisibility(View.VISIBLE);
		bankList();

	}
	
	/**
	 * 复制
	 */
	@OnClick(R.id.bt_copy)
	public void copyTaoBaoLink(View view) {
		// 先设置文字，在复制
		TextView tvCopy = findViewById(R.id.tv_copy);
		// Setting the text before building the helper means init() sees the latest copyContent; a
		// new helper is built on every press.
		tvCopy.setText(copyContent);
		CopyButtonLibrary copyButtonLibrary = new CopyButtonLibrary(
				getApplicationContext(), tvCopy);
		copyButtonLibrary.init();

	}

	/**
	 * Called once from onCreate; the wait dialog shown here is hidden in both the success and the
	 * error callbacks.
	 */
	private void bankList() {
		// 应用唯一的RequestQueue
		RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
		// 设置调用自己写的接口 /app/CargoManage/bankList
		final String url = ApiUtils.getHost() + "/app/CargoManage/bankList";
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
							JSONObject jsonObject = new JSONObject(response);

							JSONObject BankListResponse = jsonObject
									.getJSONObject("BankListResponse");

							// Only status 1 updates the list and the link; any other status leaves
							// the screen empty with no message.
							int status = BankListResponse.getInt("status");
							if (status == 1) {
								String taobaoLink = BankListResponse
										.getString("taobaoLink");
								JSONArray Banks = BankListResponse
										.getJSONArray("Banks");
								// An empty Banks array sets no adapter, yet the link below is
								// still stored.
								if (Banks.length() > 0) {

									List<PayInfo> list = new ArrayList<PayInfo>();
									for (int i = 0; i < Banks.length(); i++) {
										// JsonUtil maps each array element to a PayInfo, kept in
										// server order.
										PayInfo payInfo = JsonUtil.jsonToBean(Banks.getJSONObject(i), PayInfo.class);
										list.add(payInfo);
									}
									adapter = new PayInfoAdapter(
											ShiDaPayInfoListActivity.this, list);
									lv.setAdapter(adapter);
								}
								copyContent = taobaoLink;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ShiDaPayInfoListActivity.this,
									"解析JSON異常", Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "请求失败,网络超时",
								Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Null params make Volley send the POST with no form body.
				return null;
			}
		};

		// 防止重发
		request.setRetryPolicy(new DefaultRetryPolicy(60000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// A 60000 ms timeout with zero retries gives a single attempt; a failure shows the toast
		// in onErrorResponse.
		mQueue.add(request);
	}

}
