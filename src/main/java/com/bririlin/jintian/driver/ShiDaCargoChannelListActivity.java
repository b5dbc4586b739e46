/*
 * Fetches the consolidation shipping options from the server, lists their names, and hands the
 * picked one back to the calling screen. onCreate starts the POST request. Its success listener
 * parses the response into cargoChannelMap, fills the ListView with the map's keys, and only then
 * registers this activity as the click listener. onItemClick looks up the tapped name in that same
 * map and returns the name and its channel list as the activity result.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.bririlin.jintian.model.CargoChannel;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_register_company_list)
public class ShiDaCargoChannelListActivity extends
        BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Filled only by the success listener, with one entry per key of the response's
     * CargoChannelMap object: the key is the name shown in the list and the value is that option's
     * parsed channels, possibly empty.
     */
    Map<String,List<CargoChannel>> cargoChannelMap=new HashMap<String,List<CargoChannel>>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        setTopTitle("請選擇集運方式");
        setBackButtonVISIBLE();

        //调用接口获取集运方式列表
        getCargoChannel();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The adapter holds the key strings themselves, so the row text is exactly the map key
        // used for the lookup below.
        String selectKey = lv.getItemAtPosition(position) + "";
        List<CargoChannel> cargoChannelList=cargoChannelMap.get(selectKey);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable to travel in the Bundle; the caller reads it under
        // CargoChannelList and the chosen name under CargoChannelKey, and gets result code 3.
        bundle.putSerializable("CargoChannelList", (Serializable)cargoChannelList);
        bundle.putString("CargoChannelKey",selectKey);
        intent.putExtras(bundle);
        setResult(3, intent);
        finish();
    }


    /**
     * 调用接口获取集运方式列表
     * 方法getCargoChannel
     * 返回值：
     *     CargoChannelMap  集运方式名称到集运渠道列表的映射
     * */
    private void getCargoChannel() {
        RequestQueue queue = ApplicationControl.getInstance().getRequestQueue();  //队列
        String url = ApiUtils.getHost()+ "/app/CargoManage/getCargoChannel";
        showWait(true);

        StringRequest request= new StringRequest(
                Request.Method.POST,  //提交方式
                url,  //URL
                new Response.Listener<String>() {   //请求成功的监听
                    @Override
                    public void onResponse(String response) {  //success
                        showWait(false);
                        System.out.println("请求成功，此处对请求结果进行处理:" + response);
                        try {
                            // All fields below are read from the GetCargoChannelResponse wrapper;
                            // a missing key throws JSONException, and the catch block only shows a
                            // toast, so the list stays empty.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("GetCargoChannelResponse");

                            int status=jsonObject.getInt("status");
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // Code 405 clears the cached session, opens the login screen and
                            // returns before the list is built, so no adapter or click listener is
                            // set.
                            if(code==405){
                                clearCache(ShiDaCargoChannelListActivity.this);
                                Intent intent = new Intent(ShiDaCargoChannelListActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(ShiDaCargoChannelListActivity.this, message,Toast.LENGTH_LONG).show();
                                return;
                            }

                            List<String> cargoChannelName=new ArrayList<String>();
                            JSONObject channelMap=jsonObject.getJSONObject("CargoChannelMap");
                            // Each key becomes one row, in the order the iterator yields them; the
                            // row names and the map are filled in the same pass, so every shown
                            // name has a map entry.
                            for( Iterator <String>iterator = channelMap.keys();iterator.hasNext();){

                                String key =String.valueOf(iterator.next());
                                cargoChannelName.add(key);

                                List<CargoChannel> cargoChannelList=new ArrayList<CargoChannel>();
                                JSONArray jsonArray = channelMap.getJSONArray(key);
                                // An empty array skips the loop but still stores an empty list, so
                                // that option is shown and can be picked.
                                if(jsonArray.length()>0){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        CargoChannel cargoChannel = JsonUtil.jsonToBean(jsonObj,CargoChannel.class);
                                        cargoChannelList.add(cargoChannel);
                                    }
                                }
                                cargoChannelMap.put(key,cargoChannelList);
                            }

                            ArrayAdapter adapter = new ArrayAdapter(ShiDaCargoChannelListActivity.this,  android.R.layout.simple_list_item_1,   cargoChannelName);
                            lv.setAdapter(adapter);
                            // Attached only after a successful parse, so a tap cannot reach
                            // onItemClick before the map holds data.
                            lv.setOnItemClickListener(ShiDaCargoChannelListActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShiDaCargoChannelListActivity.this, "解析JSON異常",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() { //请求失敗的监听
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "请求失败,网络超时", Toast.LENGTH_SHORT).show();
                        showWait(false);
                    }
                }) {
            //需要发送的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returning null sends no form fields; the endpoint is called with the URL alone.
                return null;
            }
        };
        // Timeout of 60*1000 = 60000 ms with zero retries, so each call makes a single attempt and
        // the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(60*1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //设置单位超时时间，重试次数，倍数
        queue.add(request);
    }
}
