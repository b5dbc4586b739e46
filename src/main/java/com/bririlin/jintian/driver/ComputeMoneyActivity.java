/*
 * Estimates freight charges for each shipping route. When the screen opens, it fetches the routes
 * and their pricing entries from the server into cargoChannelMap, and typing a length, width or
 * height refreshes the volume weight label. Pressing update reads the real weight, takes the
 * larger of real and volume weight, prices every route with Utils.calculatePrice and shows one row
 * per route. Rows come only from what the fetch has stored, so no rows appear before the response
 * arrives.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.bririlin.jintian.adapter.ComputeMoneyAdapter;
import com.bririlin.jintian.model.CargoChannel;
import com.bririlin.jintian.model.ComputeMoneyModel;
import com.bririlin.jintian.ui.widget.ListViewForScrollView;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_compute_money)
public class ComputeMoneyActivity extends BaseActivity {
	@ViewInject(R.id.list)
	private ListViewForScrollView list;

	@ViewInject(R.id.et_long)
	private EditText et_long;
	@ViewInject(R.id.et_height)
	private EditText et_height;
	@ViewInject(R.id.et_wide)
	private EditText et_wide;
	@ViewInject(R.id.et_weight)
	private EditText et_weight;
	@ViewInject(R.id.tvTiJi)
	private TextView tvTiJi;
	/**
	 * Maps each route name to its pricing entries. It is filled only by the server response and
	 * stays empty if that request fails.
	 */
	Map<String,List<CargoChannel>> cargoChannelMap=new HashMap<String,List<CargoChannel>>(); //航线和计价方式实体类

	/**
	 * Replaced with a new list on every compute, and a new adapter is built from it each time.
	 */
	ArrayList<ComputeMoneyModel> ComputeMoneyModelList=new ArrayList<ComputeMoneyModel>();
	ComputeMoneyAdapter computeMoneyAdapter;
	/**
	 * Last values read by buttonUpdate; compute gets them as arguments instead of reading these
	 * fields.
	 */
	double volumeWeight=0.0; //体积公斤
	double realWeight=0.0; //实际公斤

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setBackButtonVISIBLE();
		setTopTitle("運費估算");


		UtilSound.initSoundPool(this);

		getCargoChannel();
		editListener();
	}

	private void editListener() {
		// The weight field is not watched, so the real weight is read only when update is pressed.
		et_long.addTextChangedListener(watcher);
		et_height.addTextChangedListener(watcher);
		et_wide.addTextChangedListener(watcher);
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}


		@Override
		public void afterTextChanged(Editable s) {

			// Recomputed from all three dimension fields on every edit to any one of them.
			double volume  = getVolumeWeight();
			tvTiJi.setText("體積重:"+volume+"KG");
		}
	};

	/** 跳转到仓库地址页面  */
	@OnClick(R.id.button_look)
	public void buttonLook(View v){
		Intent it=new Intent(this,WarehouseAddressActivity.class);
		startActivity(it);
	}

	//计算体积
	private double getVolumeWeight(){
		double doubleLong=Utils.stringTransformDouble(et_long.getText().toString());
		double doubleWide=Utils.stringTransformDouble(et_wide.getText().toString());
		double doubleHeight=Utils.stringTransformDouble(et_height.getText().toString());

		double mVolume = Utils.volumeCountsWeight(doubleLong,doubleWide,doubleHeight);

		return mVolume;
	}

	/** 按键操作更新数据 */
	@OnClick(R.id.btnUpdate)
	public void buttonUpdate(View v){

		String strWeight=et_weight.getText().toString();

		volumeWeight = getVolumeWeight();

		tvTiJi.setText("體積重:"+volumeWeight +"KG");

		realWeight =Utils.stringTransformDouble(strWeight);

		// When both weights are zero or less, no pricing runs and the previous list stays on
		// screen; the sound still plays.
		if (realWeight > 0 || volumeWeight>0) {

			compute(realWeight, volumeWeight);
		}

		UtilSound.play(1);
	}

	/**
	 * 计算 算出实际公斤和体积公斤中大的一个
	 * @param weight
	 * @param volumeWeight
	 */
	private void compute(double weight,double volumeWeight) {
		// Rows are rebuilt from scratch on each press, in HashMap iteration order over
		// cargoChannelMap, not in the order the server sent them.
		ComputeMoneyModelList = new ArrayList<ComputeMoneyModel>();
		//实际公斤和体积 比较大小
		double currentWeight = 0.0;
		// Chargeable weight is the larger of the two. For example, weight 3.0 and volume 4.5 give
		// 4.5; on a tie, either value is the same.
		if(weight > volumeWeight){
			currentWeight=weight;
		}else{
			currentWeight=volumeWeight;
		}

		System.out.println(currentWeight+":"+weight+":"+volumeWeight);
		//算出每条航线的钱数
		for(Map.Entry<String,List<CargoChannel>> entry:cargoChannelMap.entrySet()){
			// The result is "00" when no price is shown; otherwise it is two numbers joined by
			// "#".
			String cargoChannelMoney = Utils.calculatePrice(currentWeight,entry.getValue());

			if(cargoChannelMoney.equals("00")){ //返回"00"时不显示金额
				ComputeMoneyModel computeMoneyModel=new ComputeMoneyModel();
				computeMoneyModel.setRouteName(entry.getKey());
				computeMoneyModel.setWeight(currentWeight);
				computeMoneyModel.setMoney("-");
				ComputeMoneyModelList.add(computeMoneyModel);
			}else{
				// A first part of zero or less shows "-". Otherwise both parts are added:
				// "120.0#15.0" gives 135.0, stored as the string "135.0".
				if(Double.parseDouble(cargoChannelMoney.split("#")[0])>0){
					System.out.println(entry.getKey()+":"+currentWeight+":"+cargoChannelMoney);
					double allMoney=Double.parseDouble(cargoChannelMoney.split("#")[0])+Double.parseDouble(cargoChannelMoney.split("#")[1]);
					ComputeMoneyModel computeMoneyModel=new ComputeMoneyModel();
					computeMoneyModel.setRouteName(entry.getKey());
					computeMoneyModel.setWeight(currentWeight);
					computeMoneyModel.setMoney(String.valueOf(allMoney));
					ComputeMoneyModelList.add(computeMoneyModel);
				}else{
					ComputeMoneyModel computeMoneyModel=new ComputeMoneyModel();
					computeMoneyModel.setRouteName(entry.getKey());
					computeMoneyModel.setWeight(currentWeight);
					computeMoneyModel.setMoney("-");
					ComputeMoneyModelList.add(computeMoneyModel);
				}
			}
		}
		initAdapter();
	}

	private void initAdapter(){

		// A new adapter is set on each compute rather than notifying the old one, because the list
		// object itself was replaced.
		computeMoneyAdapter = new ComputeMoneyAdapter(ComputeMoneyActivity.this,ComputeMoneyModelList);
		list.setAdapter(computeMoneyAdapter);

	}

	//联网调用接口查询航线和对应计价方式的数据
	private void getCargoChannel(){

		// Each call sends through the app's one RequestQueue.
		RequestQueue requestQueue= ApplicationControl.getInstance().getRequestQueue();
		String url=ApiUtils.getHost()+"/app/CargoManage/getCargoChannel";
		// The dialog is hidden on both the success and the error path.
		showWait(true);
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// The dialog is hidden before parsing so it also closes when the JSON turns out to
				// be malformed.
				showWait(false);
				System.out.println("请求成功，此处对请求结果进行处理:" + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					jsonObject=jsonObject.getJSONObject("GetCargoChannelResponse");
					// Any code other than 405 counts as success and must carry CargoChannelMap, or
					// getJSONObject throws and the parse-error toast shows.
					int code=jsonObject.getInt("code");
					String message=jsonObject.getString("message");
					if(code==405){
						clearCache(ComputeMoneyActivity.this);
						// 登录失效，转入登录界面
						Intent intent = new Intent(ComputeMoneyActivity.this, LoginActivity.class);
						startActivity(intent);
						// Closes this screen so pressing back from login does not return to an
						// estimator without a valid session.
						finish();
						Toast.makeText(ComputeMoneyActivity.this,message,Toast.LENGTH_LONG).show();
					}else{
						List<String> cargoChannelNames=new ArrayList<>();
						JSONObject cargoChannelMapJSONObject=jsonObject.getJSONObject("CargoChannelMap");
						Iterator iterator=cargoChannelMapJSONObject.keys();
						while (iterator.hasNext()){
							String cargoChannelName=String.valueOf(iterator.next());//航线名称
							cargoChannelNames.add(cargoChannelName);
							List<CargoChannel> cargoChannels=new ArrayList<CargoChannel>();//航线的计价方式集合
							JSONArray cargoChannelMapJSONArray = cargoChannelMapJSONObject.getJSONArray(cargoChannelName);
							// A route whose array is empty is still stored, with an empty list of
							// pricing entries.
							if(cargoChannelMapJSONArray.length()>0){
								for (int i = 0; i <cargoChannelMapJSONArray.length() ; i++) {
									cargoChannels.add(JsonUtil.jsonToBean(cargoChannelMapJSONArray.getJSONObject(i),CargoChannel.class));
								}
							}
							cargoChannelMap.put(cargoChannelName,cargoChannels);//航线和计价方式的集合
						}
					}
				} catch (JSONException e) {
					// Routes stored before the failing entry stay in cargoChannelMap, so estimates
					// may then cover only some routes.
					e.printStackTrace();
					Toast.makeText(ComputeMoneyActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(getApplicationContext(),"请求失败,网络超时", Toast.LENGTH_SHORT).show();
				// cargoChannelMap stays empty after a failed request, so later presses of update
				// show no rows.
				showWait(false);

			}
		}){
			// Returning null makes Volley send the POST with an empty body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {


				return null;
			}
		};
		//超时处理
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The policy set above allows 60 000 ms per attempt and 0 retries.
		requestQueue.add(stringRequest);
	}
}
