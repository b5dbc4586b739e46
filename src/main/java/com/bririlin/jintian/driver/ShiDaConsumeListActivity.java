/*
 * Shows the user's spending history as a paged list with pull-to-refresh and pull-up loading, next
 * to the balance passed in by the caller. Every fetch goes through getData, which posts the
 * current pn and page_size with the saved token and appends the parsed rows to consumeList. The
 * shared pn and type fields decide which page is asked for and which indicator the handler closes.
 * Success, parse errors and network errors all end by sending a message whose what is type and
 * whose arg1 is a row count.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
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
import com.bririlin.jintian.adapter.ConsumeAdapter;
import com.bririlin.jintian.model.Consume;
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

@ContentView(R.layout.activity_consume_list)
public class ShiDaConsumeListActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	@ViewInject(R.id.list)
	private AutoListView listView;  //消费记录列表

	@ViewInject(R.id.tv_money)
	private TextView tv_money;     //当前余额

	WindowManager wm ;
	int sw;

	/**
	 * Pages start at 1; a response for page 1 clears consumeList before adding rows.
	 */
	private int pn = 1;    //当前页码
	private int page_size = 10;    //单页条数

	private ConsumeAdapter consumeAdapter;  //消费记录列表的适配器
	ArrayList<Consume> consumeList =new ArrayList<>();//消费记录集合;

	String token="";
	/**
	 * Set to 0 by onRefresh and onResume and to 1 by onLoad before getData runs, then copied into
	 * msg.what so the handler knows which indicator to close.
	 */
	int type=1;  //listview是如何加载的。1上拉加载，0下拉刷新
	boolean hasMeasured = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		setTopTitle("消費明細");
		setBackButtonVISIBLE();

		//获取消费记录界面，获取余额数据
		Intent intent = getIntent();
		String balance_money = intent.getStringExtra("balance_money");//获取余额
		tv_money.setText(balance_money);

		SharedPreferences settings = getSharedPreferences("jrdr.setting", MODE_PRIVATE);
		token = settings.getString("token", "");
		if (Utils.isNotEmpty(token)) {
			wm= this.getWindowManager();

			sw=wm.getDefaultDisplay().getWidth();

			initData();
		} else {
			ShiDaConsumeListActivity.this.loginAgain(ShiDaConsumeListActivity.this);
			finish();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		getData();

		consumeAdapter=new ConsumeAdapter(ShiDaConsumeListActivity.this, consumeList);
		listView.setAdapter(consumeAdapter);

		listView.setOnRefreshListener(this);  //消费记录列表，设置监听器
		listView.setOnLoadListener(this);

		// getData is asynchronous and Volley delivers on the main thread, so this message goes out
		// before any rows arrive: arg1 is 0 and what 1 closes the load indicator.
		Message msg=handler.obtainMessage();
		msg.what=1;
		msg.arg1 =consumeList.size();
		handler.sendMessage(msg);
	}

	/**
	 * 调用接口提交 获取用户消费明细列表
	 * 参数:
	 *     pn              页码                     int
	 *     page_size       每页记录条数             int
	 *     token           用户token                String
	 * 方法getData
	 * */
	private void getData() {
		RequestQueue queue = ApplicationControl.getInstance().getRequestQueue();  //队列
		String url = ApiUtils.getHost() + "/app/UserCenter/flowingMoneyList";
		showWait(true);
		StringRequest request = new StringRequest(
				Request.Method.POST,  //提交方式
				url,  //URL
				new Response.Listener<String>() {   //请求成功的监听
					@Override
					public void onResponse(String response) {  //success
						showWait(false);
						// Clearing inside the response keeps the old rows visible until the new
						// first page arrives.
						if (pn == 1) {
							consumeList.clear();
						}
						Message msg=handler.obtainMessage();

						System.out.println("请求成功，此处对请求结果进行处理:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response).getJSONObject("FlowingMoneyListResponse");

							int code = jsonObject.getInt("code");
							String message = jsonObject.getString("message");

							if(code== 405){
								clearCache(ShiDaConsumeListActivity.this);
								Intent intent = new Intent().setClass(ShiDaConsumeListActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
								Toast.makeText(ShiDaConsumeListActivity.this, message,Toast.LENGTH_SHORT).show();
								return;  //退出当前调用方法
							}

							JSONObject jsonObjectList = jsonObject.getJSONObject("FlowingMoneyList");
							JSONArray jsonArray = jsonObjectList.getJSONArray("list");

							// arg1 carries the total row count after appending; for example, two
							// full pages of 10 give 20, while an empty page sends 0.
							if(jsonArray.length() > 0){

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray.getJSONObject(i);
									Consume consume = JsonUtil.jsonToBean(jsonObj,Consume.class);
									consumeList.add(consume);
								}
								msg.arg1=consumeList.size();
							}else{
								//长度为0时，没有更多数据
								msg.arg1=0;
							}

							// Reading type here means a refresh and a load started close together
							// both report whichever type was set last.
							msg.what=type; //控制信息记录LIST，新加载时是显示到哪个位置
							handler.sendMessage(msg); //发送消息

						} catch (JSONException e) {
							// A parse failure still ends the refresh or load; a failed load asks for
							// the same page next time.
							e.printStackTrace();
							if (pn > 1) {
								pn--;
							}
							msg.what=type;
							msg.arg1=consumeList.size();
							handler.sendMessage(msg);
						}
					}
				},
				new Response.ErrorListener() { //请求失敗的监听
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShiDaConsumeListActivity.this, "請求失敗，網絡超時",Toast.LENGTH_SHORT).show();
						showWait(false);
						// Ends the refresh or load; a failed load asks for the same page next time.
						if (pn > 1) {
							pn--;
						}
						Message msg=handler.obtainMessage();
						msg.what=type;
						msg.arg1=consumeList.size();
						handler.sendMessage(msg);
					}
				}){
			//需要发送的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("pn",  String.valueOf(pn));
				map.put("page_size",  String.valueOf(page_size));
				map.put("token", token);
				return map;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(60*1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	//下拉刷新消息，重置页码，然后获取新的消息信息
	@Override
	public void onRefresh() {
		pn = 1;
		type=0;
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1 as a refresh, so the list and result size
		// are rebuilt from the server.
		type = 0;
		pn = 1;
		getData();
	}

	//上拉加载消息，页码增加，然后获取新的消息信息
	@Override
	public void onLoad() {
		type=1;
		// pn is advanced before the request because getParams reads it when the request is sent;
		// a failed request takes it back.
		pn++;
		getData();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the list view and
	 * adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			final int num = msg.arg1;

			// Only 0 and 1 close an indicator; the result size and redraw below run for every
			// message.
			switch (msg.what) {
				case 0:   //下拉刷新
					listView.onRefreshComplete();
					break;
				case 1:  //上拉加载
					listView.onLoadComplete();
					break;
			}
			// num is the total row count, or 0 for an empty page, and is passed to setResultSize
			// unchanged.
			listView.setResultSize(num);
			consumeAdapter.notifyDataSetChanged();  //刷新列表
		}
	};
}
