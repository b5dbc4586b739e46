/*
 * Shows a recharge screen with a grid of charge amounts and their bonus amounts, the user's
 * balance and a copyable link string. onCreate posts for the tier list and, when a saved token
 * exists, also posts for the user info. The tier response fills chargeGiveMoneyList and only then
 * builds the grid from it. Tapping a tile or typing an amount both rewrite the total shown in
 * tv_recharge_money. The user-info response fills tv_balance and copyContent, which the copy row
 * later hands to CopyButtonLibrary; any non-200 code there logs the user out and returns to
 * BottomNavigationActivity.
 */
package com.bririlin.jintian.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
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
import com.bririlin.jintian.model.ChargeGiveMoney;
import com.bririlin.jintian.model.UserModel;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.CopyButtonLibrary;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线充值页面
 */
@ContentView(R.layout.activity_recharge_money)
public class RechargeMoneyActivity extends BaseActivity {

    @ViewInject(R.id.tv_recharge_money)
    private TextView tv_recharge_money;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.GridView)
    private GridView gridview;
    /**
     * Empty until onCreate reads it from the "jrdr.setting" preferences. userInfo is only sent
     * when it is non-empty, and the same value goes out as the POST "token" parameter.
     */
    private String token = "";
    /**
     * Stays "" until a user-info response with code 200 sets it, so copying before that writes an
     * empty text.
     */
    private String copyContent = "";                                //剪切板内容 (淘宝口令)
    /**
     * Filled only by the getChargeMoneyList response, which appends to it. Grid clicks index into
     * it by position, so its order must match the order of the grid rows.
     */
    private ArrayList<ChargeGiveMoney> chargeGiveMoneyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setTopTitle("在線充值");
        setBackButtonVISIBLE();
        // The tier request goes out before the token is read. The two requests are then in flight
        // together, and each response calls showWait(false) on its own.
        getChargeMoneyList();
        SharedPreferences shared = getSharedPreferences("jrdr.setting", Activity.MODE_PRIVATE);
        token = shared.getString("token", "");
        // With no saved token, no user info is requested, so tv_balance and copyContent keep their
        // initial values.
        if(Utils.isNotEmpty(token)){
            userInfo();
        }

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text is used without parsing it as a number: typing "50" shows "¥50元",
                // and clearing the field shows "¥元".
                String money = et_money.getText().toString();
                tv_recharge_money.setText("¥" + money + "元");
            }
        });
    }

    /**
     * 初始化充值的列表
     */
    private void initGridData() {
        // Reached only after at least one tier has arrived; each call builds a new adapter from
        // the current list.
        ArrayList<HashMap<String, Object>> gridItems = getGridItems();
        // The from-keys pair with the view ids by position: ItemChargeMoney fills tv_charge_money
        // and ItemGiveMoney fills tv_give_money. The keys must match the ones put into each map by
        // getGridItems.
        SimpleAdapter adapter = new SimpleAdapter(this,
                gridItems,  // 数据来源
                R.layout.activity_recharge_money_item,//每一行的布局
                new String[]{"ItemChargeMoney", "ItemGiveMoney"},
                new int[]{R.id.tv_charge_money, R.id.tv_give_money});
        // 设置Adapter
        gridview.setAdapter(adapter);
        // 添加监听器，最后在这里设置点击监听器
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,View view, int position, long id)
            {
                // The position indexes chargeGiveMoneyList directly, because getGridItems builds
                // one row per entry in the same order. A click only changes the shown amount;
                // et_money keeps its text.
                ChargeGiveMoney money = chargeGiveMoneyList.get(position);
                int charge_money = money.getCharge_money();
                // For a tier with charge_money 100, the label becomes "¥100元".
                tv_recharge_money.setText("¥" + charge_money+"元");
            }
        });
    }

    /**
     * 准备数据集合
     */
    private ArrayList<HashMap<String, Object>> getGridItems() {
        System.out.println(chargeGiveMoneyList);
        ArrayList<HashMap<String, Object>> gridItems = new ArrayList<>();
        for (ChargeGiveMoney money : chargeGiveMoneyList){
            int charge_money = money.getCharge_money();
            int give_money = money.getGive_money();
            HashMap<String, Object> map = new HashMap<>();
            // For example, charge 100 with give 10 yields the cell texts "100元" and "贈10元".
            map.put("ItemChargeMoney", charge_money+"元");
            map.put("ItemGiveMoney", "贈" + give_money+ "元");
            gridItems.add(map);
        }
        return gridItems;
    }

    @OnClick(R.id.LinearLayout_copy_taobo_codes)
    public void copyTaoBaoLink(View v){
        // The view gets copyContent first, so the CopyButtonLibrary built on it sees the current
        // text; every click creates and inits a new instance.
        TextView textView_clip = findViewById(R.id.tv_copy);
        textView_clip.setText(copyContent);
        new CopyButtonLibrary(getApplicationContext(), textView_clip).init();
    }

    /**
     * 提示该功能暂未开放
     */
    @OnClick(R.id.imageview_lingquan)
    public void buttonWeiXin(View v){
        Toast.makeText(this, "該功能暫未開放 敬請期待，請聯繫客服", Toast.LENGTH_SHORT).show();
    }

    /**
     * 查看活动 (跳转到web页面)
     */
    @OnClick(R.id.bnt_look)
    public void buttonLook(View v){
        Intent i = new Intent(RechargeMoneyActivity.this, ShiDaWebViewActivity.class);
        // "huodong" is the only extra passed to the web view screen.
        i.putExtra("webViewType", "huodong");
        startActivity(i);
    }

    /**
     * 获取用户信息和 淘宝口令
     */
    private void userInfo() {
        // Each call sends through the app's one request queue.
        RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
        String Url = ApiUtils.getHost() + "/app/UserCenter/userInfo";
        showWait(true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        showWait(false);
                        try {
                            System.out.println("请求成功，此处对请求结果进行处理:" + s);
                            JSONObject result = new JSONObject(s);
                            JSONObject userInfoResponse = result.getJSONObject("UserInfoResponse");
                            // Both code and taobaoLink are read before the code is checked. A
                            // response lacking either field goes to the JSONException branch, so
                            // neither the success path nor the logout path runs.
                            int code = userInfoResponse.getInt("code");
                            String taobaoLink = userInfoResponse.getString("taobaoLink");        //淘宝口令
                            if(code == 200){
                                JSONObject userInfoResult = userInfoResponse.getJSONObject("userInfoResult");
                                JSONObject userJson = userInfoResult.getJSONObject("UserInfo");
                                final UserModel user = JsonUtil.jsonToBean(userJson, UserModel.class);
                                // The balance from the parsed UserModel is shown as plain
                                // String.valueOf text, with no currency formatting.
                                tv_balance.setText(String.valueOf(user.getBalance_money()));
                                copyContent = taobaoLink;
                            }else {
                                // Any code other than 200 counts as an expired login: the cache is
                                // cleared, the navigation screen is started, this activity
                                // finishes, and then the toast is shown.
                                BaseActivity.clearCache(RechargeMoneyActivity.this);
                                Intent intent = new Intent(RechargeMoneyActivity.this, BottomNavigationActivity.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(RechargeMoneyActivity.this, "登錄狀態失效，請重新登錄", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RechargeMoneyActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only hides the wait indicator, so the balance and copy
                        // text keep their previous values.
                        showWait(false);
                    }
                }
        )
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("token",token);
                return params;
            }
        };
        // 60000 ms timeout with 0 retries, so a failed or timed-out POST is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    /**
     * 获取充值送多少列表
     */
    private void getChargeMoneyList() {
        RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
        String Url = ApiUtils.getHost() + "/app/Home/getChargeMoneyList";
        showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        showWait(false);
                        try {
                            System.out.println("请求成功，此处对请求结果进行处理:" + s);
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject result = jsonObject.getJSONObject("GetChargeMoneyListResponse");
                            JSONArray chargeArray = result.getJSONArray("ChargeActivityList");
                            // An empty array skips initGridData, leaving the grid with no adapter
                            // and no click listener.
                            if (chargeArray.length()>0){
                                for (int i = 0; i < chargeArray.length(); i++) {
                                    JSONObject charge = chargeArray.getJSONObject(i);
                                    final ChargeGiveMoney chargeGiveMoney = JsonUtil.jsonToBean(charge, ChargeGiveMoney.class);
                                    chargeGiveMoneyList.add(chargeGiveMoney);
                                }
                                initGridData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RechargeMoneyActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showWait(false);
                    }
                }
        )
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Returning null means the POST carries no form parameters.
                return null;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }
}
