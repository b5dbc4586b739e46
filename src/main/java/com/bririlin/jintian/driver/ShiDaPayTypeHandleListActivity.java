/*
 * Shows the payment methods passed in by the caller together with the order details, and routes
 * the chosen method. Two methods, matched against ApiUtils.getPointPayment() and
 * getTaobaoPayment(), open a text dialog whose input goes to payCargoByBalance() or
 * updateTaoBaoOrderNo(); any other row opens ShiDaPayInfoListActivity. onCreate fills cargoId,
 * flowNumber and taoBaoLink from the intent extras, while the click handler and dialog fill
 * paytype and editInputStr, which the request bodies read in getParams(). Both server calls close
 * the screen after any reply that parses.
 */
package com.bririlin.jintian.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.bririlin.jintian.model.CargoModel;
import com.bririlin.jintian.ui.widget.CustomEditDialog;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_register_company_list)
public class ShiDaPayTypeHandleListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.tv_flow_number)
	private TextView tv_flow_number;
	@ViewInject(R.id.tv_weight_money)
	private TextView tv_weight_money;
	@ViewInject(R.id.tv_taoBao_link)
	private TextView tv_taoBao_link;
	/**
	 * Stays zero until a CargoModel extra is given; both requests send it as cargo_id.
	 */
	private int cargoId = 0;
	/**
	 * Stays empty without a CargoModel extra, and onItemClick then ignores every row.
	 */
	private String flowNumber = "";
	private String token = "";
	private String paytype = "";
	/**
	 * Holds the dialog text, an order number or a login password, until the queued request reads
	 * it in getParams().
	 */
	private String editInputStr = "";
	private String taoBaoLink = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setTopTitle("請選擇付款方式");
		setBackButtonVISIBLE();

		// 读取Token
		SharedPreferences preferences = getSharedPreferences("jrdr.setting",
				Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// Without a saved token the screen asks for login and closes instead of reading the
		// extras.
		if (Utils.isNotEmpty(token)) {
			Bundle bundle = this.getIntent().getExtras();
			// Falls back to a built-in link when the caller sends none; openTaoBaoShopping() uses
			// it.
			taoBaoLink = bundle.getString("taoBaoLink", "https://item.taobao.com/item.htm?id=640670073587");
			List<String> list = (List<String>) bundle
					.getSerializable("PayTypeList");
			// An empty list leaves the ListView with no adapter or click listener, so no method
			// can be chosen.
			if (list.size() > 0) {
				// 将集合中的数据赋给Adapter
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, list);

				// 给ListView添加Adapter使数据显示到控件中
				lv.setAdapter(adapter);
				// 给ListView定义一个条目的点击监听器
				lv.setOnItemClickListener(this);
			}
			
			CargoModel cargoModel = (CargoModel) bundle
					.getSerializable("CargoModel");
			// The order number and the weight and amount lines are shown only when a CargoModel
			// was passed.
			if (cargoModel != null) {
				
				cargoId = cargoModel.getId();
				flowNumber = cargoModel.getFlow_number();
				double weight = cargoModel.getWeight();
				String money_rmb = cargoModel.getMoney_rmb();
				
				tv_flow_number.setVisibility(View.VISIBLE);
				tv_flow_number.setText("訂單編號:"+flowNumber);
				tv_weight_money.setText("重量:"+weight+" KG,金額："+money_rmb+" RMB");
				tv_weight_money.setVisibility(View.VISIBLE);
				
			}
			
			// The link label is shown whenever the user is logged in, whatever extras arrived; the
			// sound pool set up after it backs UtilSound.play(1) in both reply handlers.
			tv_taoBao_link.setVisibility(View.VISIBLE);

			// 初始化播音组件
			UtilSound.initSoundPool(this);
		} else {
			loginAgain(ShiDaPayTypeHandleListActivity.this);
			finish();
		}

	}

	/**
	 * 打开淘宝链接
	 */
	@OnClick(R.id.btn_linkTaoBao)
	public void linkTaoBao(View view) {
		openTaoBaoShopping();
	}

	/**
	 * When the external app's package is installed, this opens taoBaoLink in it by naming its
	 * detail activity; otherwise it starts ShiDaWebViewActivity with webViewType "taobao".
	 */
	private void openTaoBaoShopping() {

		if (ShiDaPayTypeHandleListActivity.checkPackage(ShiDaPayTypeHandleListActivity.this,
				"com.taobao.taobao")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(taoBaoLink);
			intent.setData(content_url);
			intent.setClassName("com.taobao.taobao",
					"com.taobao.tao.detail.activity.DetailActivity");
			startActivity(intent);

		} else {
			Intent intent = new Intent(ShiDaPayTypeHandleListActivity.this,
					ShiDaWebViewActivity.class);
			intent.putExtra("webViewType", "taobao");
			startActivity(intent);
		}
	}

	/**
	 * Returns true when the package manager knows the package, and GET_UNINSTALLED_PACKAGES also
	 * matches apps removed with their data kept. Null or empty names return false without a
	 * lookup, and NameNotFoundException means the package is not installed.
	 */
	private static boolean checkPackage(Context context, String pkgName) {
		if (pkgName == null || "".equals(pkgName)) {
			return false;
		}

		try {
			context.getPackageManager().getApplicationInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Stores the tapped row's text in paytype, which the dialog and payCargoByBalance() read
	 * later; rows are ignored while flowNumber is empty. Example: if the row equals
	 * getPointPayment(), the dialog asks for the login password and a non-empty entry calls
	 * payCargoByBalance(). A row matching neither method starts ShiDaPayInfoListActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获取到当前点击的行的值
		paytype = lv.getItemAtPosition(position) + "";
		// 如果流水号或支付类型为空则不处理
		if (TextUtils.isEmpty(flowNumber) || TextUtils.isEmpty(paytype)) {
			return;
		}

		// 如果选择了积分支付或者淘宝支付
		if (paytype.equals(ApiUtils.getPointPayment())
				|| paytype.equals(ApiUtils.getTaobaoPayment())) {
			// 弹出输入框
			final CustomEditDialog.Builder builder = new CustomEditDialog.Builder(
					this);
			// The prompt differs by method: the login password for points, an order number for the
			// other.
			if (paytype.equals(ApiUtils.getPointPayment())) {
				builder.setMessage("請輸入登錄密碼支付...");
			} else if (paytype.equals(ApiUtils.getTaobaoPayment())) {
				builder.setMessage("請輸入淘寶訂單號...");
			}
			builder.setTitle("你選擇 " + paytype + " 方式")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {

								// The dialog is cancelled only after a request is queued, while
								// empty input gets a toast and no cancel call. editInputStr must
								// be set before the request method runs, because getParams() reads
								// the field rather than a parameter.
								public void onClick(
										DialogInterface dialog,
										int which) {

									// 如果是淘宝支付的话
									if (ApiUtils.getTaobaoPayment().equals(paytype)) {

										// 获取指定的EditText的值
										editInputStr = builder.getEtInput();
										if (TextUtils.isEmpty(editInputStr)) {
											Toast.makeText(
													ShiDaPayTypeHandleListActivity.this,
													"請輸入淘寶支付訂單號，以便客服核對",
													Toast.LENGTH_SHORT).show();
										} else {
											// 调用修改淘宝订单号的接口
											updateTaoBaoOrderNo();
											// 关闭dialog
											dialog.cancel();
										}
									} 
									
									// 如果是积分支付
									if (ApiUtils.getPointPayment().equals(paytype)) {
										
										// 获取指定的EditText的值
										editInputStr = builder.getEtInput();
										if (TextUtils.isEmpty(editInputStr)) {
											Toast.makeText(
													ShiDaPayTypeHandleListActivity.this,
													"請輸入登錄密碼支付",
													Toast.LENGTH_SHORT).show();
										} else {
											// 调用使用余额支付订单的接口
											payCargoByBalance();
											// 关闭dialog
											dialog.cancel();
										}
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									 dialog.cancel();
								}
							}).create().show();
		} else {
			// 如果选择了其他方式，跳到支付信息界面
			Intent intent = new Intent(ShiDaPayTypeHandleListActivity.this,
					ShiDaPayInfoListActivity.class);
			// No extras are passed; ShiDaPayInfoListActivity loads its own list from the server.
			startActivity(intent);
		}
	}

	/**
	 * 上传淘宝支付订单号
	 */
	private void updateTaoBaoOrderNo() {
		// 应用唯一的RequestQueue
		RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
		// 设置调用自己写的接口 /app/CargoManage/updateOrderNo
		final String url = ApiUtils.getHost() + "/app/CargoManage/updateOrderNo";
		// onResponse hides the wait dialog before parsing, so a parse error does not leave it
		// showing.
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

							JSONObject UpdateOrderNoResponse = jsonObject
									.getJSONObject("UpdateOrderNoResponse");
							// Code 405 sends the user to log in again, and only code 200 plays
							// sound 1. The toast and finish() happen in every case.
							int code = UpdateOrderNoResponse.getInt("code");
							String message = UpdateOrderNoResponse
									.getString("message");
							// 405: 未登入
							if (code == 405) {
								loginAgain(ShiDaPayTypeHandleListActivity.this);
							} else if (code == 200) {
								// 发送成功的声音
								UtilSound.play(1);
							}
							Toast.makeText(ShiDaPayTypeHandleListActivity.this,
									message, Toast.LENGTH_SHORT).show();

							finish();
						} catch (JSONException e) {
							// A parse failure skips finish(), so the screen stays open and the
							// user can tap a method again.
							e.printStackTrace();
							Toast.makeText(ShiDaPayTypeHandleListActivity.this,
									"請求失敗，系統異常", Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// With zero retries a failed or timed-out POST is not resent, and the
						// screen stays open for another try.
						Toast.makeText(ShiDaPayTypeHandleListActivity.this,
								"請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			// Body fields are cargo_id from the CargoModel extra, order_no from the dialog and the
			// saved token.
			protected Map<String, String> getParams() throws AuthFailureError {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cargo_id", String.valueOf(cargoId));
				map.put("order_no", editInputStr);
				map.put("token", token);

				return map;
			}
		};

		// 防止重发
		request.setRetryPolicy(new DefaultRetryPolicy(60000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(request);
	}

	/**
	 * 用余额支付订单
	 */
	private void payCargoByBalance() {
		// 应用唯一的RequestQueue
		RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
		// 设置调用自己写的接口 /app/CargoManage/payCargo
		final String url = ApiUtils.getHost() + "/app/CargoManage/payCargo";
		// Same request shape as updateTaoBaoOrderNo but against payCargo, with the password and
		// paytype added.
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

							JSONObject PayCargoResponse = jsonObject
									.getJSONObject("PayCargoResponse");
							// This handles the reply the same way as updateTaoBaoOrderNo: 405
							// means login again, 200 plays the sound, and the screen always
							// closes.
							int code = PayCargoResponse.getInt("code");
							String message = PayCargoResponse
									.getString("message");
							// 405：没有登录
							if (code == 405) {

								loginAgain(ShiDaPayTypeHandleListActivity.this);
							} else if (code == 200) {
								// 发送成功的声音
								UtilSound.play(1);
							}

							Toast.makeText(ShiDaPayTypeHandleListActivity.this,
									message, Toast.LENGTH_SHORT).show();

							finish();

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ShiDaPayTypeHandleListActivity.this,
									"請求失敗，系統異常", Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShiDaPayTypeHandleListActivity.this,
								"請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
						showWait(false);
					}
				}) {
			// Sends the login password typed in the dialog as password, plus paytype, which holds
			// the text of the tapped row.
			protected Map<String, String> getParams() throws AuthFailureError {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cargo_id", String.valueOf(cargoId));
				map.put("password", editInputStr);
				map.put("token", token);
				map.put("paytype", paytype);

				return map;
			}
		};

		// 防止重发
		request.setRetryPolicy(new DefaultRetryPolicy(60000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(request);
	}

}
