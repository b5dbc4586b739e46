/*
 * Shows the signed-in user's recipient addresses in a paged pull-to-refresh list and opens the add
 * and edit screens. getData posts the page number pn, page_size and the token, then appends the
 * parsed addresses to addressList, which is cleared first when pn is 1, and sends a message to
 * handler. The field type, set before each call, decides whether the handler ends a refresh (0) or
 * a load-more (1). The handler then passes the list size to the list view and redraws the adapter.
 * onRefresh and onResume reload from page 1, and onLoad asks for the next page.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
import com.bririlin.jintian.adapter.AddressAdapter;
import com.bririlin.jintian.model.Address;
import com.bririlin.jintian.ui.widget.AutoListView;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	收件人地址管理
 *	显示列表
 */
@ContentView(R.layout.activity_address_list)
public class ReceivingAddressListActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	@ViewInject(R.id.list)
	private AutoListView listView;

	/**
	 * Built over addressList itself, so adding to the list and then notifying the adapter is how
	 * rows appear.
	 */
	private AddressAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setTopTitle("收件人地址簿");
		setBackButtonVISIBLE();
		SharedPreferences settings = getSharedPreferences("jrdr.setting", MODE_PRIVATE);
		token = settings.getString("token","");
		if(Utils.isNotEmpty(token)){
			wm = this.getWindowManager();
			sw = wm.getDefaultDisplay().getWidth();//获取屏幕的宽度
			initData();
			adapter.setOnItemEditListener(new AddressAdapter.onItemEditListener() {
				@Override
				public void onEditClick(int position) {
					Intent intent = new Intent(ReceivingAddressListActivity.this, ReceivingAddressEditActivity.class);
					intent.putExtra("addressId", String.valueOf(position));
					startActivity(intent);
				}
			});
		}else{
			loginAgain(this);
			finish();
		}
	}
	
	@OnClick(R.id.button_add)
	public void buttonAdd(View v) {
		Intent intent = new Intent(ReceivingAddressListActivity.this, ReceivingAddressAddActivity.class);
		startActivity(intent);
	}
	


	/**
	 * Current page number, starting at 1; onLoad raises it before a request, and a failed load
	 * lowers it again.
	 */
	private int pn = 1;
	private int page_size = 10;
	ArrayList<Address> addressList = new ArrayList<Address>();

	String token = "";

	/**
	 * Message code for the handler: 0 ends a refresh, 1 ends a load-more. Callbacks read it when
	 * the reply arrives, so a newer call changes what an older reply reports.
	 */
	int type = 1;

	boolean hasMeasured = false;

	int sw;

	WindowManager wm;
	/**
	 * 地址列表
	 */
	private void initData() {
		// getData only queues the request. Volley delivers its reply on the main thread after
		// onCreate returns, so the adapter made next is in place before any reply touches it.
		getData();
		adapter = new AddressAdapter(ReceivingAddressListActivity.this, addressList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		// Sent before any reply, so arg1 holds the size before loading, normally 0, and what 1
		// ends a load-more state.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = addressList.size();
		handler.sendMessage(message);
	}

	/**
	 * 获取地址信息并加到list集合中
	 */
	private void getData() {
		RequestQueue queue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost() + "/app/UserCenter/addressList";
		showWait(true);
		StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				showWait(false);
				// Page 1 replaces the list and later pages append, so a refresh never duplicates
				// rows.
				if (pn == 1) {
					addressList.clear();
				}
				Message message = handler.obtainMessage();
				System.out.println("请求成功，此处对请求结果进行处理:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response).getJSONObject("AddressListResponse");
					String code = jsonObject.getInt("code") + "";
					String message_back = jsonObject.getString("message");
					// Code 405 clears the cached login and opens the login screen, and no handler
					// message is sent.
					if (code.equals("405")) {
						clearCache(ReceivingAddressListActivity.this);
						Intent intent = new Intent().setClass(ReceivingAddressListActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						Toast.makeText(ReceivingAddressListActivity.this, message_back, Toast.LENGTH_SHORT).show();
					} else {
						JSONObject object = jsonObject.getJSONObject("addressListResult");
						JSONObject addressList_object = object.getJSONObject("AddressList");
						JSONArray array = addressList_object.getJSONArray("list");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								Address address = JsonUtil.jsonToBean(array.getJSONObject(i), Address.class);
								addressList.add(address);
							}
							// arg1 is the total count held, not the page count: 10 rows from page
							// 1 plus 4 from page 2 gives 14, and an empty page gives 0.
							message.arg1 = addressList.size();
						} else {
							message.arg1 = 0;
						}
						message.what = type;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					// On a parse failure the stack trace is printed and the refresh or load still
					// ends; a failed load-more asks for the same page next time.
					e.printStackTrace();
					if (pn > 1) {
						pn = pn - 1;
					}
					message.what = type;
					message.arg1 = addressList.size();
					handler.sendMessage(message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				Toast.makeText(ReceivingAddressListActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
				showWait(false);
				// Ends the refresh or load; a failed load-more asks for the same page next time.
				if (pn > 1) {
					pn = pn - 1;
				}
				Message message = handler.obtainMessage();
				message.what = type;
				message.arg1 = addressList.size();
				handler.sendMessage(message);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// pn is read when the body is built, after onLoad, onRefresh or onResume has
				// already set it.
				params.put("pn", String.valueOf(pn));
				params.put("page_size", String.valueOf(page_size));
				params.put("token", token);
				return params;
			}
		};
		// 60 second timeout and no retries, so a timed-out page goes through the error listener
		// exactly once.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Created on the main thread, so its messages run there and can update the list view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = msg.arg1;
			switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					break;
				case 1:
					listView.onLoadComplete();
					break;
			}
			listView.setResultSize(count);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		pn = 1;
		type = 0;
		getData();
	}

	@Override
	public void onLoad() {
		type = 1;
		pn = pn + 1;
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, such as from the add or edit
		// screen, and reloads page 1 as a refresh.
		type = 0;
		pn = 1;
		getData();
	}
}
