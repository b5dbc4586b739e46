/*
 * Lets a logged-in user claim a parcel by entering its express number and item content, which are
 * posted to the addItemRegister endpoint. onCreate reads the saved token and closes the screen if
 * there is none. The confirm button checks both fields, copies their trimmed text into shared
 * fields and calls addCommit. addCommit's getParams sends those fields with the token, and its
 * success listener closes the screen and shows the server's message.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.UtilSound;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_claim)
public class ShiDaClaimActivity extends BaseActivity {
    @ViewInject(R.id.et_express_number)  //ET_快递单号
    private EditText et_express_number;
    @ViewInject(R.id.et_item_content)  //ET_物品内容
    private EditText et_item_content;

    /**
     * Shared between buttonConfirm and getParams; expressNumber and itemContent must be set before
     * addCommit queues the request, because getParams reads them when Volley sends it.
     */
    String token="";
    String expressNumber="";
    String itemContent="";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //固定为竖屏显示

        setTopTitle("認領包裹");
        setBackButtonVISIBLE();

        // The token is read from "token" in "jrdr.setting".
        SharedPreferences settings=ShiDaClaimActivity.this.getSharedPreferences("jrdr.setting", MODE_PRIVATE);
        token=settings.getString("token","");
        // With no saved token the user is sent to log in again and this screen closes, so
        // UtilSound is initialised only when a token exists.
        if (token.equals("")) {
            loginAgain(ShiDaClaimActivity.this);
            finish();
        }else{
            UtilSound.initSoundPool(this);
        }
    }

    /**
     * 点击按钮【确定】
     * 认领包裹的快递单号和物品内容，将快递单号和物品内容提交给服务器，显示服务器返回来的提示消息
     */
    @OnClick(R.id.bt_confirm)
    public void  buttonConfirm(View view){
        // The emptiness checks run on the raw text before trimming, so input made only of spaces
        // passes and is sent as an empty string.
        if(TextUtils.isEmpty(et_express_number.getText())){
            Toast.makeText(this,"請輸入快遞編號", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(et_item_content.getText())){
            Toast.makeText(this,"請輸入物品名稱", Toast.LENGTH_SHORT).show();
        }else{
            expressNumber=et_express_number.getText().toString().trim();
            itemContent=et_item_content.getText().toString().trim();
            addCommit();
        }
    }

    /**
     * 调用接口提交 运单货物信息
     * 参数:
     *     token           用户token              String
     *     express_number  运单货物的快递单号      String
     *     item_content    运单货物的内容          String
     *     operateType     此次运单操作类型        String
     * 方法addCommit
     * */
    private void addCommit(){
        RequestQueue queue= ApplicationControl.getInstance().getRequestQueue();  //队列
        String url= ApiUtils.getHost()+ "/app/CargoManage/addItemRegister";
        showWait(true);
        StringRequest request= new StringRequest(
                Request.Method.POST,  //提交方式
                url,  //URL
                new Response.Listener<String>() {   //请求成功的监听
                    @Override
                    public void onResponse(String response) {  //success
                        showWait(false);

                        try {
                            System.out.println("请求成功，此处对请求结果进行处理:" + response);
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("AddItemRegisterResponse");
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // Code 405 clears the cached session and opens
                            // BottomNavigationActivity; any other code plays sound 1, whatever the
                            // server's message says.
                            if(code==405){
                                clearCache(ShiDaClaimActivity.this);
                                Intent intent = new Intent(ShiDaClaimActivity.this, BottomNavigationActivity.class);
                                startActivity(intent);
                            }else{
                                UtilSound.play(1);
                            }

                            // Both branches close the screen after any parsed response, and the
                            // server's message is still shown as a toast.
                            finish();

                            Toast.makeText(ShiDaClaimActivity.this, message,Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShiDaClaimActivity.this, "解析JSON異常",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() { //请求失敗的监听
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure hides the wait indicator and says so. The screen stays
                        // open with its input.
                        showWait(false);
                        Toast.makeText(ShiDaClaimActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
                    }
                }) {
            //需要发送的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("express_number",  expressNumber);
                map.put("item_content",  itemContent);
                map.put("token", token);
                // A fixed value that tells the addItemRegister endpoint which kind of operation
                // this is.
                map.put("operateType", "认领货物");
                return map;
            }
        };
        // 60000 ms timeout and no retries, so Volley does not resend a timed-out claim.
        request.setRetryPolicy(new DefaultRetryPolicy(60*1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
