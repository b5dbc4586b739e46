/*
 * Shows a paged list of every registered item for the stored token, with pull-to-refresh,
 * load-more and a confirmed delete on each row. getData posts the current pn and page_size. It
 * appends the parsed ItemRegister objects to itemRegisterList, clearing the list first for page 1,
 * and then hands a Message to handler. The Message's what picks which AutoListView indicator to
 * end, and its arg1 goes to setResultSize. onRefresh and onResume restart at page 1 and onLoad
 * moves to the next page, so pn and type are state shared between these methods and the request
 * callbacks. A reply code of 405 calls clearCache and opens LoginActivity instead of updating the
 * list.
 */
package com.bririlin.jintian.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.bririlin.jintian.adapter.ItemRegisterAdapter;
import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.ui.widget.AutoListView;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_goods_all_list)
public class ShiDaGoodsAllListActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener  {

    @ViewInject(R.id.list)
    private AutoListView listView;

    @ViewInject(R.id.list_lay)
    LinearLayout list_lay;
    private ItemRegisterAdapter adapter;

    /**
     * One-based page number sent to the server. Refresh and resume set it back to 1, each
     * load-more raises it by one, and a failed load-more lowers it again.
     */
    private int pn = 1;
    private int page_size = 10;
    String token = "";
    /**
     * Copied into the what of every reply Message, so handler ends the refresh indicator for 0 and
     * the load-more indicator for 1.
     */
    int type=1;//0刷新    1加载
    WindowManager wm;
    int sw;
    boolean hasMeasured=false;

    /**
     * Passed to the adapter and changed in place by getData and deletePackage. Each change is
     * followed by notifyDataSetChanged.
     */
    ArrayList<ItemRegister> itemRegisterList = new ArrayList<ItemRegister>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setTopTitle("全部貨物列表");
        setBackButtonVISIBLE();

        SharedPreferences settings = getSharedPreferences("jrdr.setting", MODE_PRIVATE);
        token = settings.getString("token", "");

        // Without a stored token nothing is loaded: the user is sent to log in again and this
        // screen closes.
        if (Utils.isNotEmpty(token)) {

            wm = this.getWindowManager();
            sw = wm.getDefaultDisplay().getWidth();
            // initData creates adapter, so it has to run before setOnItemListener below, which
            // reads adapter.
            initData();
            list_lay = findViewById(R.id.list_lay);
            ViewTreeObserver vto = list_lay.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(!hasMeasured){
                      hasMeasured = true ;
                    }
                    return true;
                }
            });
            // Only the delete callback does anything on this screen; the check callback is left
            // empty.
            adapter.setOnItemListener(new ItemRegisterAdapter.onItemListener() {

                @Override
                public void onItemCheckClick(final int packageId, final int position) {
                }

                @Override
                public void onItemDeleteClick(final int packageId, final int position) {
                    // Deletion asks first. Only the positive button calls deletePackage, with the
                    // row's package id and its position as captured when the dialog opened.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ShiDaGoodsAllListActivity.this);
                    dialog.setTitle("提示").setMessage("現在刪除包裹嗎？").setPositiveButton("確定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deletePackage(packageId,position);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });

            // Prepares the sounds that deletePackage plays through UtilSound.play after a
            // successful delete.
            UtilSound.initSoundPool(this);

        } else {
            loginAgain(this);
            finish();
        }
    }

    /**
     * Starts the first page request, then sets up the adapter and the listeners. Volley delivers
     * the reply on the main thread after onCreate returns, so the reply handler finds adapter
     * already set.
     */
    private void initData() {
        getData();
        adapter = new ItemRegisterAdapter(this, itemRegisterList, 0);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        Message msgData = handler.obtainMessage();
        msgData.what = 1;
        // No reply has been handled yet, so arg1 is 0 here. The message ends any load-more
        // indicator and reports that empty size.
        msgData.arg1 = itemRegisterList.size();
        handler.sendMessage(msgData);
    }

    /**
     * Posts one page request and shows the wait indicator until the reply or the error callback
     * hides it. Volley calls getParams when it builds the request body, so the pn, page_size and
     * token sent are their values at that moment.
     */
    private void getData(){
        RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost()+"/app/CargoManage/itemRegisterList";
        this.showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String t) {
                ShiDaGoodsAllListActivity.this.showWait(false);
                // Page 1 replaces the list; any later page is appended to what is already shown.
                if (pn == 1) {
                    itemRegisterList.clear();
                }
                Message msgData = handler.obtainMessage();
                System.out.println("请求成功，此处对请求结果进行处理:"+t);

                try {
                    JSONObject json = new JSONObject(t);
                    JSONObject jsonResponse = json.getJSONObject("ItemRegisterListResponse");
                    int code = jsonResponse.getInt("code");
                    String msg = jsonResponse.getString("message");
                    if(code == 405){
                        // The token is invalidation
                        clearCache(ShiDaGoodsAllListActivity.this);
                        startActivity(new Intent().setClass(ShiDaGoodsAllListActivity.this, LoginActivity.class));
                        ShiDaGoodsAllListActivity.this.finish();
                        Toast.makeText(ShiDaGoodsAllListActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject result = jsonResponse.getJSONObject("itemRegisterListResult");
                        JSONObject resp = result.getJSONObject("ItemRegisters");
                        JSONArray respArray = resp.getJSONArray("list");
                        // arg1 is the total count after appending, or 0 for an empty page. For
                        // example, with 10 items shown, a full page 2 gives arg1 20 and an empty
                        // page 2 gives arg1 0.
                        if(respArray.length()>0){
                            for(int i=0;i<respArray.length();i++){
                                JSONObject item = respArray.getJSONObject(i);
                                ItemRegister itemRegister = JsonUtil.jsonToBean(item,ItemRegister.class);
                                itemRegisterList.add(itemRegister);
                            }
                            msgData.arg1 = itemRegisterList.size();
                        }else{
                            msgData.arg1 = 0;
                        }
                        // A 405 reply closes the screen, so it sends no message.
                        msgData.what = type;
                        handler.sendMessage(msgData);
                    }
                } catch (JSONException e) {
                    // For page 1 the list was already cleared above; the message ends the
                    // indicator and notifies the adapter, and a failed load-more asks for the
                    // same page next time.
                    e.printStackTrace();
                    if (pn > 1) {
                        pn = pn - 1;
                    }
                    msgData.what = type;
                    msgData.arg1 = itemRegisterList.size();
                    handler.sendMessage(msgData);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends the indicator, and takes back any increment made by
                // onLoad, so the next load-more asks for the same page.
                Toast.makeText(ShiDaGoodsAllListActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
                ShiDaGoodsAllListActivity.this.showWait(false);
                if (pn > 1) {
                    pn = pn - 1;
                }
                Message msgData = handler.obtainMessage();
                msgData.what = type;
                msgData.arg1 = itemRegisterList.size();
                handler.sendMessage(msgData);
            }
        }) {
            // item_type is always sent as -1 from this screen.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("pn", String.valueOf(pn));
                params.put("page_size", String.valueOf(page_size));
                params.put("token", token);
                params.put("item_type", String.valueOf(-1));
                return params;
            }
        };

        // 60000 ms timeout with 0 retries, so each request goes out once and fails if no reply
        // arrives within a minute.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    /**
     * Posts the row's id with the token. On status 1 it plays sound 1 and removes the entry at
     * position from itemRegisterList. Any other status leaves the list unchanged and only shows
     * the server's message. A network error hides the wait indicator and shows a timeout toast.
     */
    private void deletePackage(final int packageId, final int position){
        RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost()+"/app/CargoManage/deleteItemReg";
        this.showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String t) {
                        ShiDaGoodsAllListActivity.this.showWait(false);
                        System.out.println("请求成功，此处对请求结果进行处理:"+t);
                        try {
                            JSONObject json = new JSONObject(t);
                            JSONObject jsonResponse = json.getJSONObject("DeleteItemRegResponse");
                            int code = jsonResponse.getInt("code");
                            String msg = jsonResponse.getString("message");
                            if (code == 405) {
                                // The token is invalidation
                                clearCache(ShiDaGoodsAllListActivity.this);
                                startActivity(new Intent().setClass(ShiDaGoodsAllListActivity.this, LoginActivity.class));
                                ShiDaGoodsAllListActivity.this.finish();
                            }else{
                                int status = jsonResponse.getInt("status");
                                if(status == 1){
                                    UtilSound.play(1);
                                    itemRegisterList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs for every parsed reply, including 405 and failed deletes, so
                            // the server's message is always shown.
                            Toast.makeText(ShiDaGoodsAllListActivity.this,msg,Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShiDaGoodsAllListActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
                ShiDaGoodsAllListActivity.this.showWait(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(packageId));
                params.put("token", token);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    /**
     * Sets type 0 so the reply ends the pull-to-refresh indicator, and resets pn so the reply
     * replaces the list.
     */
    @Override
    public void onRefresh() {
        pn = 1;
        type=0;
        getData();
    }

    /**
     * Reloads from page 1 on every resume, including the first resume that follows onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        type=0;
        pn = 1;
        getData();
    }

    /**
     * pn is advanced before the request, and both failure paths in getData take the increment
     * back.
     */
    @Override
    public void onLoad() {
        type=1;
        pn = pn + 1;
        getData();
    }

    /**
     * Built while the activity is constructed on the main thread, so messages are handled there.
     * After ending the indicator chosen by what, it passes arg1 to setResultSize and refreshes the
     * adapter for every message, including what values other than 0 and 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultData = msg.arg1;
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();//下拉刷新完成
                    break;
                case 1:
                    listView.onLoadComplete();//加载更多
                    break;
                default:
                    break;
            }
            listView.setResultSize(resultData);
            adapter.notifyDataSetChanged();
        }
    };
}
