/*
 * Registers an incoming parcel with the server for a logged-in user. onCreate reads the company
 * list passed in by the caller and the saved session token, and closes the screen at once if there
 * is no token. Tapping the company row opens ShiDaExpressCompanyListActivity, whose pick comes
 * back through onActivityResult into tv_express_company. buttonConfirm checks the form, copies the
 * trimmed values into fields, and addCommit posts them. Volley's getParams reads those fields when
 * it builds the body, so they must be set before the request is queued.
 */
package com.bririlin.jintian.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.UtilSound;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_register)
public class ShiDaRegisterActivity extends BaseActivity {
    @ViewInject(R.id.et_express_number)
    private EditText et_express_number;
    @ViewInject(R.id.tv_express_company)
    private TextView tv_express_company;
    @ViewInject(R.id.et_item_content)
    private EditText et_item_content;
    @ViewInject(R.id.et_remarks)
    private EditText et_remarks;

    /**
     * Snapshots of the session token and the form, filled by onCreate and buttonConfirm; getParams
     * sends whatever these hold when Volley builds the request body.
     */
    String token = "";
    String expressNumber = "";
    String expressCompany = "";
    String itemContent = "";
    String remarks = "";

    /**
     * Replaced in onCreate by the list the caller passed as "ExpressCompanyList", and handed on
     * unchanged to the company picker.
     */
    private List<String> expressCompanyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setTopTitle("登記貨物");
        this.setBackButtonVISIBLE();

        Bundle bundle = getIntent().getExtras();
        // The caller must put this list in the extras; this screen only forwards it to the picker
        // and never reads it.
        expressCompanyList = (List<String>)bundle.getSerializable("ExpressCompanyList");

        SharedPreferences sp = this.getSharedPreferences("jrdr.setting",
                Context.MODE_PRIVATE);
        // An empty string, which is also the default when no token is stored, is treated as not
        // logged in.
        token = sp.getString("token","");
        if (token.equals("")) {
            this.loginAgain(this);
            // finish follows loginAgain so the form is closed rather than left open without a
            // session.
            this.finish();
        } else {
            // The sound pool is only set up on the logged-in path; the success branch of addCommit
            // plays sound 1 from it.
            UtilSound.initSoundPool(this);
        }
    }

    /**
     * Checks run in the order number, company, item, and stop at the first empty one with a toast;
     * remarks is optional and may be sent as an empty string.
     */
    @OnClick(R.id.button_confirm)
    public void buttonConfirm(View view) {
        if (TextUtils.isEmpty(et_express_number.getText())) {
            Toast.makeText(this, "請輸入快遞編號", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tv_express_company.getText())) {
            Toast.makeText(this, "請選擇快遞公司", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_item_content.getText())) {
            Toast.makeText(this, "請輸入物品名稱", Toast.LENGTH_SHORT).show();
        } else {
            expressNumber = et_express_number.getText().toString().trim();
            expressCompany = tv_express_company.getText().toString().trim();
            itemContent = et_item_content.getText().toString().trim();
            remarks = et_remarks.getText().toString().trim();
            addCommit();
        }
    }



    @OnClick(R.id.layout_choice_express_company)
    public void choiceExpressCompany(View view) {
        Intent intent = new Intent(this, ShiDaExpressCompanyListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ExpressCompanyList", (Serializable)expressCompanyList);
        intent.putExtras(bundle);
        // Request code 11 is sent, but onActivityResult tests only the result code.
        startActivityForResult(intent,11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker answers with result code 3 and the chosen name under
        // "choiceExpressCompanyData"; a back press without a pick brings no data, so the label
        // keeps its old text.
        if (data != null && resultCode == 3) {
            String choiceExpressCompanyData = data.getStringExtra("choiceExpressCompanyData");
            tv_express_company.setText(choiceExpressCompanyData);
        }
    }

    /**
    * <P>
    *  發布登記物品
    * </P>
    */
    private void addCommit() {
        // Each submit goes through the app's one queue. The request gets a 60 s timeout and zero
        // retries, so the POST is sent only once, and the 1.0 backoff multiplier has no effect.
        RequestQueue mRequestQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost() + "/app/CargoManage/addItemRegister";
        // The wait dialog is closed in both the success and the error listener, so every reply
        // dismisses it.
        showWait(true);
        //创建StringRequest对象
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showWait(false);
                try {
                    //先将字符串转为JSONObject对象

                    System.out.println("请求成功，此处对请求结果进行处理:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Expected body is {"AddItemRegisterResponse":{"code":…,"message":…}}; a
                    // missing object or key throws JSONException and lands in the catch, which
                    // keeps the form open.
                    JSONObject  addItemRegisterResponse= jsonObject.getJSONObject("AddItemRegisterResponse");
                    int code = addItemRegisterResponse.getInt("code");
                    String message = addItemRegisterResponse.getString("message");
                    // Code 405 clears the cache through clearCache and opens
                    // BottomNavigationActivity; any other code, success or not, plays sound 1.
                    if (code == 405) {
                        clearCache(ShiDaRegisterActivity.this);
                        Intent intent = new Intent(ShiDaRegisterActivity.this, BottomNavigationActivity.class);
                        startActivity(intent);
                    } else {
                        UtilSound.play(1);
                    }
                    // The screen closes after every parsed reply, whatever the code, and the
                    // server's message is then shown as a long toast.
                    finish();
                    Toast.makeText(ShiDaRegisterActivity.this, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShiDaRegisterActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showWait(false);
                Toast.makeText(ShiDaRegisterActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                // Form keys the endpoint reads; operateType is a fixed label sent with every
                // registration.
                map.put("express_number", expressNumber);
                map.put("express_company", expressCompany);
                map.put("item_content", itemContent);
                map.put("remarks", remarks);
                map.put("token",token);
                map.put("operateType", "登记货物");
                return map;
            }
        };
        //设置超时时间和次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将StringRequest 添加到 RequestQueue中
        mRequestQueue.add(stringRequest);
    }
}
