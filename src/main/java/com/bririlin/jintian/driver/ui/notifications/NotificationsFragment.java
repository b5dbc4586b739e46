/*
 * Shows the account tab. At view creation it reads a saved token, nickname and user id from the
 * "jrdr.setting" preferences. When the token check passes, it switches to the logged-in views and
 * posts the token to fetch account details; otherwise it shows the login views. A 200 reply fills
 * the balance and invite code. Any other code clears the cache, starts the bottom navigation
 * activity and finishes the current one. Most remaining methods are click handlers bound by view
 * injection; each opens another screen, several of them the shared web view with a different
 * "webViewType" extra.
 */
package com.bririlin.jintian.driver.ui.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bririlin.jintian.driver.ApplicationControl;
import com.bririlin.jintian.driver.BaseFragment;
import com.bririlin.jintian.driver.BottomNavigationActivity;
import com.bririlin.jintian.driver.ComputeMoneyActivity;
import com.bririlin.jintian.driver.LoginActivity;
import com.bririlin.jintian.driver.R;
import com.bririlin.jintian.driver.ReceivingAddressListActivity;
import com.bririlin.jintian.driver.RechargeMoneyActivity;
import com.bririlin.jintian.driver.ShiDaConsumeListActivity;
import com.bririlin.jintian.driver.ShiDaModifyPasswordActivity;
import com.bririlin.jintian.driver.ShiDaProhibitWebViewActivity;
import com.bririlin.jintian.driver.ShiDaWebViewActivity;
import com.bririlin.jintian.driver.WarehouseAddressActivity;
import com.bririlin.jintian.model.UserModel;
import com.bririlin.jintian.ui.widget.CustomNormalDialog;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends BaseFragment {

    private NotificationsViewModel notificationsViewModel;

    View notificationsLayout = null;

    //登录按钮
    @ViewInject(R.id.button_login)
    private Button button_login;

    @ViewInject(R.id.h_head)
    private ImageView h_head;

    @ViewInject(R.id.user_name)
    private TextView user_name;

    @ViewInject(R.id.user_id)
    private TextView user_id;

    @ViewInject(R.id.tv_invite_code)
    private TextView tv_invite_code;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.tv_copy_right)
    private TextView tv_copy_right;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    //登录DIV层
    @ViewInject(R.id.login_layout)
    private LinearLayout login_layout;

    @ViewInject(R.id.money_layout)
    private RelativeLayout money_layout;

    @ViewInject(R.id.money_layout)
    private RelativeLayout money_tv_layout;

    @ViewInject(R.id.recharge_layout)
    private LinearLayout recharge_layout;

    @ViewInject(R.id.user_layout)
    private LinearLayout user_layout;

    /**
     * Read from preferences in onCreateView and sent by getParams. When the token check fails,
     * userInfo is never called, so this value is never posted.
     */
    private String token = "";

    //余额
    private String balance_money = "***";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        notificationsViewModel =
                ViewModelProviders.of(this).get(NotificationsViewModel.class);

        notificationsLayout = inflater.inflate(R.layout.fragment_notifications, container, false);
        ViewUtils.inject(this, notificationsLayout);

        //判断用户是否已经登录
        //读取SharedPreferences中保存的登录信息
        SharedPreferences shared_token = getActivity().getSharedPreferences("jrdr.setting", Context.MODE_PRIVATE);
        token = shared_token.getString("token","");
        // When Utils.isNotEmpty accepts the saved token, the stored nickname and id are shown at
        // once and the network call then fills in the balance.
        if(Utils.isNotEmpty(token)) {
            String nickname = shared_token.getString("nickname","");
            String userId = shared_token.getString("userId","");
            user_id.setText("會員编号："+userId);
            user_name.setText(nickname);

            //已经登录
            initVisible();

            //得到我的信息
            userInfo();
        }else{
            //没有登录
            initGone();
        }

        return notificationsLayout;
    }

    /**
     * initVisible and initGone set the same nine views to opposite states. A view added to one
     * must be added to the other, or it keeps the wrong state after switching.
     */
    private void initVisible() {
        button_login.setVisibility(View.GONE);
        login_layout.setVisibility(View.GONE);

        h_head.setVisibility(View.VISIBLE);
        user_name.setVisibility(View.VISIBLE);
        user_id.setVisibility(View.VISIBLE);
        user_layout.setVisibility(View.VISIBLE);
        recharge_layout.setVisibility(View.VISIBLE);
        money_layout.setVisibility(View.VISIBLE);
        money_tv_layout.setVisibility(View.VISIBLE);
    }

    private void initGone() {
        button_login.setVisibility(View.VISIBLE);
        login_layout.setVisibility(View.VISIBLE);

        h_head.setVisibility(View.GONE);
        user_name.setVisibility(View.GONE);
        user_id.setVisibility(View.GONE);
        user_layout.setVisibility(View.GONE);
        recharge_layout.setVisibility(View.GONE);
        money_layout.setVisibility(View.GONE);
        money_tv_layout.setVisibility(View.GONE);
    }

    @OnClick(R.id.button_login)
    public void login(View v){
        //跳转登录窗口
        Intent intent_login = new Intent(NotificationsFragment.this.getActivity(), LoginActivity.class);
        // The login screen is started before the toast and before clearCache runs on the host
        // activity.
        NotificationsFragment.this.getActivity().startActivity(intent_login);
        Toast.makeText(NotificationsFragment.this.getActivity(), "登錄失效，請重新登錄", Toast.LENGTH_SHORT).show();
        //清除缓存
        clearCache(getActivity());
    }

    //余额消费明细列表
    @OnClick(R.id.money_layout)
    public void consume(View v){
        Intent intent_consume = new Intent(NotificationsFragment.this.getActivity(), ShiDaConsumeListActivity.class);
        // Passes the current balance text under "balance_money", either the "***" placeholder or
        // the last parsed value.
        intent_consume.putExtra("balance_money",balance_money);
        startActivity(intent_consume);
    }

    /**
     * 仓库地址
     * @param v
     */
    @OnClick(R.id.warehouse_address)
    public void warehouseAddress(View v){
        Intent intent_warehouse_address = new Intent(NotificationsFragment.this.getActivity(), WarehouseAddressActivity.class);
        startActivity(intent_warehouse_address);
    }

    @OnClick(R.id.receiving_address)
    public void receivingAddress(View v){
        Intent intent_receiving_address = new Intent(NotificationsFragment.this.getActivity(), ReceivingAddressListActivity.class);
        startActivity(intent_receiving_address);
    }

    @OnClick(R.id.recharge_button)
    public void rechargeButton(View v){
        Intent intent_recharge = new Intent(NotificationsFragment.this.getActivity(), RechargeMoneyActivity.class);
        startActivity(intent_recharge);
    }
    @OnClick(R.id.freight_button)
    public void freightButton(View v){
        Intent intent_freight = new Intent(NotificationsFragment.this.getActivity(), ComputeMoneyActivity.class);
        startActivity(intent_freight);
    }

    //禁运物品
    @OnClick(R.id.prohibit_layout)
    public void ProhibitLayout(View v){
        Intent intent_prohibit = new Intent(NotificationsFragment.this.getActivity(), ShiDaProhibitWebViewActivity.class);
        startActivity(intent_prohibit);
    }

    //修改密码
    @OnClick(R.id.modifyPassword)
    public void modifyPassword(View v){
        Intent intent_modify_password = new Intent(NotificationsFragment.this.getActivity(), ShiDaModifyPasswordActivity.class);
        startActivity(intent_modify_password);
    }

    //当前活动
    @OnClick(R.id.huodong_layout)
    public void huodongLayout(View v){
        Intent intent_huodong = new Intent(NotificationsFragment.this.getActivity(), ShiDaWebViewActivity.class);
        intent_huodong.putExtra("webViewType","huodong");
        startActivity(intent_huodong);
    }

    @OnClick(R.id.ShareButton)
    public void ShareButton(View v){
        Intent intent_share = new Intent(NotificationsFragment.this.getActivity(), ShiDaWebViewActivity.class);
        intent_share.putExtra("webViewType","share");
        startActivity(intent_share);
    }

    @OnClick(R.id.customer_contact_button)
    public void customerContactButton(View v){
        Intent intent_customer = new Intent(NotificationsFragment.this.getActivity(), ShiDaWebViewActivity.class);
        intent_customer.putExtra("webViewType","lianxikefu");
        startActivity(intent_customer);
    }

    @OnClick(R.id.back)
    public void back(View v){
        // Positive choice clears the cache, starts the bottom navigation activity and finishes the
        // current host. Negative only dismisses the dialog.
        Dialog alertDialog = new CustomNormalDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("您確定要退出登錄嗎？")
                .setPositiveButton("確定", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //清除缓存
                                clearCache(getActivity());
                                //跳转首页
                                Intent intent_front = new Intent(NotificationsFragment.this.getActivity(), BottomNavigationActivity.class);
                                startActivity(intent_front);
                                // Finishing the host keeps the old logged-in screen from staying
                                // under the new one.
                                NotificationsFragment.this.getActivity().finish();
                            }
                        })
                .setNegativeButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alertDialog.show();

    }

    /**
     * 得到我的信息
     */
    private void userInfo() {
        RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
        // Posts the token to the user-info endpoint; the reply drives both the balance display and
        // the forced re-login path.
        String url = ApiUtils.getHost() + "/app/UserCenter/userInfo";
        showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //显示内容
                        showWait(false);
                        // The tab may have been left while the request was out; nothing is shown then.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            System.out.println("请求成功，此处对请求结果进行处理:" + response);
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("UserInfoResponse");
                            int code = jsonObject.getInt("code");
                            String versionNumber = jsonObject.getString("versionNumber");
                            String copy_right = jsonObject.getString("copyright");
                            String shareLink = jsonObject.getString("shareLink");
                            // Only code 200 counts as success; any other value takes the re-login
                            // path.
                            if(code == 200) {
                                JSONObject userInfoResult = jsonObject.getJSONObject("userInfoResult");
                                UserModel userModel = JsonUtil.jsonToBean(userInfoResult.getJSONObject("UserInfo"),UserModel.class);
                                // The balance is stored as its string form and shown with a "¥"
                                // prefix. A balance whose string form is "12.5" stores "12.5" and
                                // displays "¥12.5".
                                balance_money = String.valueOf(userModel.getBalance_money());
                                tv_money.setText("¥" + String.valueOf(userModel.getBalance_money()));
                                tv_invite_code.setText(userModel.getInvite_code());
                            }else{
                                //清除缓存
                                clearCache(getActivity());
                                //跳转首页
                                Intent intent_front = new Intent(NotificationsFragment.this.getActivity(), BottomNavigationActivity.class);
                                startActivity(intent_front);
                                NotificationsFragment.this.getActivity().finish();
                                Toast.makeText(NotificationsFragment.this.getActivity(), "登錄狀態失效，請重新登錄", Toast.LENGTH_SHORT).show();
                            }

                            // Runs for both branches, because these values were read before the
                            // code check.
                            tv_copy_right.setText(copy_right);
                            tv_copy.setText(shareLink);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NotificationsFragment.this.getActivity(), "解析JSON異常", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the indicator. It shows no message and leaves the
                // balance at its earlier value.
                showWait(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is sent as the form field "token". An empty string would be sent
                // as-is, but userInfo is only called after the token check passes.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        // One attempt with a 60 000 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * 关于我们
     * @param v
     */
    @OnClick(R.id.about_us)
    public void about_us(View v){
        // "aboutUs" selects the about page in the shared web view activity.
        Intent intent_us = new Intent(NotificationsFragment.this.getActivity(), ShiDaWebViewActivity.class);
        intent_us.putExtra("webViewType","aboutUs");
        startActivity(intent_us);
    }

    /**
     * 服務條款
     */
    @OnClick(R.id.provision)
    public void provision(View v){
        // "provision" selects the terms page in the same web view activity.
        Intent intent_provision = new Intent(NotificationsFragment.this.getActivity(), ShiDaWebViewActivity.class);
        intent_provision.putExtra("webViewType","provision");
        startActivity(intent_provision);
    }

}
