/*
 * Shows the tracking entries for the logistics number passed in the intent extra
 * "logisticsNumber". A non-empty number triggers a POST to logisticsSearch. Each element of the
 * logisticsInfos array is turned into a LogisticsInfo by JsonUtil and listed through
 * LogisticsInfoAdapter. The tv_no_info placeholder is shown whenever there is nothing to list: an
 * empty number, a non-1 status, an empty array, a parse error or a network error.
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
import com.bririlin.jintian.adapter.LogisticsInfoAdapter;
import com.bririlin.jintian.model.LogisticsInfo;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_logistics_info_list)
public class LogisticsInfoListActivity extends BaseActivity{
	
	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.tv_no_info)
	private TextView tv_no_info;
	/**
	 * The adapter is replaced by a new instance on each successful reply rather than updated in
	 * place.
	 */
	private LogisticsInfoAdapter adapter;
	/**
	 * Being static, one value is shared by every instance of this activity; each onCreate
	 * overwrites it, and getParams reads it when Volley builds the body.
	 */
	private static String logisticsNumber = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setBackButtonVISIBLE();
		logisticsNumber = getIntent().getStringExtra("logisticsNumber");
		// The title shows the number even when it is empty, giving just the label prefix.
		setTopTitle("物流信息:"+logisticsNumber);
		// An empty number sends no request and shows the placeholder instead.
		if(!logisticsNumber.equals("")){
			logisticsSearch();
		}else{
			tv_no_info.setVisibility(View.VISIBLE);
		}
	}

	private void logisticsSearch() {
		RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();//应用唯一的RequestQueue
		String url = ApiUtils.getHost() + "/app/CargoManage/logisticsSearch";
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
							// The reply must wrap its fields in LogisticsSearchResponse; any
							// missing key throws and lands in the catch branch.
							JSONObject data = res.getJSONObject("LogisticsSearchResponse");
							int status = data.getInt("status");
							if (status == 1) {
								JSONArray jsonArray = data.getJSONArray("logisticsInfos");
								// An empty array is treated like a failed status: the previous
								// adapter, if any, stays and the placeholder appears.
								if (jsonArray.length() > 0) {
									List<LogisticsInfo> list = new ArrayList<>();
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each element must be a JSON object; a non-object element
										// throws JSONException and abandons the whole list.
										list.add(JsonUtil.jsonToBean(jsonArray.getJSONObject(i),LogisticsInfo.class));
									}
									adapter = new LogisticsInfoAdapter(LogisticsInfoListActivity.this, list);
									lv.setAdapter(adapter);
									// The placeholder is hidden only after the adapter is set, so
									// it stays up until there are rows to show.
									tv_no_info.setVisibility(View.GONE);
								}else{
									tv_no_info.setVisibility(View.VISIBLE);
								}
							}else{
								// A non-1 status shows the placeholder without a toast; the
								// message field is not read here.
								tv_no_info.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							tv_no_info.setVisibility(View.VISIBLE);
							Toast.makeText(LogisticsInfoListActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The application context is used here, so the toast does not depend on this
				// activity still being shown.
				Toast.makeText(getApplicationContext(), "请求失败,网络超时", Toast.LENGTH_SHORT).show();
				tv_no_info.setVisibility(View.VISIBLE);
				showWait(false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Only the logistics number is sent, taken from the static field at the time the
				// body is built.
				params.put("logisticsNumber", logisticsNumber);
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
