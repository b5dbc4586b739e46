/*
 * Lists the user's recipient addresses page by page and returns the tapped one to the caller.
 * getData posts pn, page_size and token, and appends each parsed Address to addressList, which the
 * adapter shows. Each finished request, whether it succeeds or fails, sends a Handler message. The
 * message's what ends either the pull-to-refresh (0) or the load-more (1), and its arg1 gives the
 * list's total size. onResume reloads page 1, so an address added in the add screen shows up on
 * return.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.bririlin.jintian.adapter.AddressChoiceAdapter;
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
 * 收件人Activity
 */
@ContentView(R.layout.activity_address_list)
public class ReceivingAddressChoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	@ViewInject(R.id.list) private AutoListView listView;//列表
	/**
	 * Starts at 1. Refresh and onResume set it back to 1, onLoad increases it, and a failed
	 * request lowers it again.
	 */
	private int pn=1;//当前页码
	private int page_size=10;
	/**
	 * The adapter holds this same list, so replies fill it in place. It is cleared only when a
	 * page-1 reply arrives.
	 */
	ArrayList<Address> addressList=new ArrayList<Address>();
	/** 设备的屏幕宽度 */
	int sw;
	String token="";
	/**
	 * Set to 0 for a refresh and 1 for a load. getData copies it into msg.what so the handler ends
	 * the right gesture.
	 */
	int type=1;
	boolean hasMeasured = false;
	private AddressChoiceAdapter adapter;
	// 获取屏幕信息
	WindowManager wm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setTopTitle("收件人地址簿");
		setBackButtonVISIBLE();
		SharedPreferences settings=getSharedPreferences("jrdr.setting", MODE_PRIVATE);
		token=settings.getString("token","");
		if(Utils.isNotEmpty(token)){
			wm = this.getWindowManager();
			sw = wm.getDefaultDisplay().getWidth();
			initData();
		}else{
			loginAgain(this);
			finish();
		}
	}
	
	private void initData(){
		// getData only queues the request, so when the message below is sent the list is still
		// empty and arg1 is 0.
		getData();
		adapter = new  AddressChoiceAdapter(ReceivingAddressChoiceListActivity.this, addressList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = addressList.size();
        handler.sendMessage(msg);
	}
	
	/**
	 * 获取地址簿
	 */
	private void getData() {
		RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
		String url = ApiUtils.getHost()+"/app/UserCenter/addressList";
		showWait(true);
		StringRequest request = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				showWait(false);
				// Clearing only when the reply arrives keeps the old rows on screen while page 1
				// is being fetched.
				if (pn == 1) {
					addressList.clear();
				}
				Message msg = handler.obtainMessage();
				System.out.println("请求成功，此处对请求结果进行处理:" + s);
				try {
					JSONObject json = new JSONObject(s)
							.getJSONObject("AddressListResponse");
					int code = json.getInt("code");
					String message = json.getString("message");
					// This path sends no Handler message, because the screen is closing.
					if (code == 405) {
						clearCache(ReceivingAddressChoiceListActivity.this);
                    	startActivity(new Intent().setClass(ReceivingAddressChoiceListActivity.this,LoginActivity.class));
						finish();
						Toast.makeText(ReceivingAddressChoiceListActivity.this,
								message, Toast.LENGTH_SHORT).show();
					} else {
						JSONObject addressListResult = json.getJSONObject("addressListResult");
						JSONObject AddressList = addressListResult.getJSONObject("AddressList");
						JSONArray jsonArray = AddressList.getJSONArray("list");
						if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonobject = jsonArray.getJSONObject(i);
								Address address = JsonUtil.jsonToBean(jsonobject, Address.class);
								addressList.add(address);
							}
							// arg1 is the total number of rows, not the size of this page. For
							// example, 10 rows from page 1 and 4 from page 2 give 14.
							msg.arg1 = addressList.size();
						} else {
							msg.arg1 = 0;
						}
						msg.what = type;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A parse failure logs the error and still completes the list's refresh or load;
					// a failed load-more asks for the same page next time.
					e.printStackTrace();
					// For example, a load that moved pn from 2 to 3 and then failed sets it back
					// to 2.
					if (pn > 1) {
						pn--;
					}
					msg.what = type;
					msg.arg1 = addressList.size();
					handler.sendMessage(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// This path also completes the list's refresh or load, and a failed load-more
				// asks for the same page next time.
				Toast.makeText(ReceivingAddressChoiceListActivity.this, "請求失敗，網絡超時",Toast.LENGTH_SHORT).show();
				showWait(false);
				if (pn > 1) {
					pn--;
				}
				Message msg = handler.obtainMessage();
				msg.what = type;
				msg.arg1 = addressList.size();
				handler.sendMessage(msg);
			}
		}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("pn", String.valueOf(pn));
					map.put("page_size", String.valueOf(page_size));
					map.put("token", token);
					return map;
				}
			};
		// Timeout is 60 seconds with no retries.
		request.setRetryPolicy(new DefaultRetryPolicy(60000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
	
	@Override
	public void onRefresh() {
		pn = 1;
		type = 0;
		getData();
	}

	@Override
    protected void onResume() {
        super.onResume();
        pn = 1;
        type = 0;
        getData();
    }
    
	@Override
	public void onLoad() {
		type = 1;
		// The page counter advances before the request is sent and is rolled back if the
		// request fails.
		pn++;
		getData();
	}

	/**
	 * Runs on the thread that created the activity, so the list view and adapter are only touched
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int resultSize = msg.arg1;
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				break;
			case 1:
				listView.onLoadComplete();
				break;
			}
			// Passes the total row count to the list view, then redraws the rows the adapter
			// shows.
			listView.setResultSize(resultSize);
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 点击Item跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表首行是下拉刷新的头部
		Address address=addressList.get(position-1);
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("ChoiceAddress",address);
		intent.putExtras(bundle);
		// The caller gets result code 5 and the Address under the key "ChoiceAddress" as a
		// Serializable extra.
		setResult(5, intent);
		finish();
	}
	
	/**
	 * add
	 */
	@OnClick(R.id.button_add) public void buttonAdd(View view){
		// Started without a result; the new address appears because onResume fetches page 1 again.
		Intent intent=new Intent(ReceivingAddressChoiceListActivity.this,ReceivingAddressAddActivity.class);
		startActivity(intent);
	}
	
}
