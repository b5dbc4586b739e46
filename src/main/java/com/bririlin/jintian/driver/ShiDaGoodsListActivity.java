/*
 * Shows the paged list of items fetched with item_type 1, lets the user select rows, and passes
 * the selection to ShiDaCargoActivity. Selection is kept in each ItemRegister's check flag.
 * choiceItemList rebuilds choiceItemRegisterList from those flags and writes the count and
 * Utils.getMaxWeight of the selection to tvCargoMsg, and clearChoice resets the flags, the list
 * and the text. Paging follows one cycle: onRefresh and onResume reset pn to 1, onLoad advances
 * it, and each getData reply reaches handler as a Message whose what is type. Leaving for the
 * cargo screen or for the all-items screen clears the selection first.
 */
package com.bririlin.jintian.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.bririlin.jintian.adapter.ItemRegisterAdapter;
import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.ui.widget.AutoListView;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_shida_goods_list)
public class ShiDaGoodsListActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {

    @ViewInject(R.id.list)
    private AutoListView listView;
    @ViewInject(R.id.tv_cargo_msg)
    private TextView tvCargoMsg;

    @ViewInject(R.id.list_lay)
    LinearLayout list_lay;
    private ItemRegisterAdapter adapter;

    private int pn = 1;
    private int page_size = 10;
    private ArrayList<ItemRegister> itemRegisterList = new ArrayList<ItemRegister>();

    /**
     * Replaced by a new list on every choiceItemList call. It holds the checked items that pass
     * the type and weight test, and it is what the cargo button sends.
     */
    private List<ItemRegister> choiceItemRegisterList = new ArrayList<ItemRegister>();

    private String token = "";

    private int type=1;//0刷新    1加载
    WindowManager wm;
    int sw;
    boolean hasMeasured=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setTopTitle("已入倉貨物");
        setBackButtonVISIBLE();
        setRightTitle("全部");

        SharedPreferences settings = getSharedPreferences("jrdr.setting", MODE_PRIVATE);
        token = settings.getString("token", "");

        // Without a stored token nothing is loaded: the user is sent to log in again and this
        // screen closes.
        if (Utils.isNotEmpty(token)) {

            wm = this.getWindowManager();
            sw = wm.getDefaultDisplay().getWidth();
            // initData creates adapter, so it has to run before adapter.setOnItemListener further
            // down.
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

            Button ToCargoBtn = findViewById(R.id.cargo_layout);
            ToCargoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection only shows a toast and does not start the cargo screen.
                    if (choiceItemRegisterList.size() > 0) {
                        Intent intent = new Intent(ShiDaGoodsListActivity.this, ShiDaCargoActivity.class);
                        Bundle bundle = new Bundle();
                        // ArrayList is Serializable, and making a new one means clearChoice
                        // emptying choiceItemRegisterList right after does not empty the list
                        // placed in the Intent.
                        bundle.putSerializable("ChoiceItemRegisterList", new ArrayList<ItemRegister>(choiceItemRegisterList));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        clearChoice();

                    }else{
                        Toast.makeText(getApplicationContext(), "請選擇需要集運的包裹", Toast.LENGTH_LONG).show();
                    }
                }
            });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions from listView are one ahead of itemRegisterList indexes, so
                    // row 1 maps to index 0. The adapter's onItemCheckClick below uses its
                    // position unchanged.
                    ItemRegister itemRegister = itemRegisterList.get(position - 1);
                    // Unchecking always works. Checking works only for item_type 1 with kg above
                    // 0, so an item with kg 0.0 stays unchecked. choiceItemList also requires
                    // Utils.getMaxWeight above 0 before counting an item.
                    if (itemRegister.isCheck()) {
                        itemRegister.setCheck(false);
                    }else{
                        int itemType = itemRegister.getItem_type();
                        double kg = itemRegister.getKg();
                        if(itemType == 1 && kg > 0){
                            itemRegister.setCheck(true);
                        }
                    }
                    choiceItemList();
                }
            });

            // The check control toggles a row by the same rule as a row tap; the delete callback
            // is left empty on this screen.
            adapter.setOnItemListener(new ItemRegisterAdapter.onItemListener() {

                @Override
                public void onItemCheckClick(int packageId, int position) {
                    ItemRegister itemRegister = itemRegisterList.get(position);
                    if (itemRegister.isCheck()) {
                        itemRegister.setCheck(false);
                    }else {
                        int itemType = itemRegister.getItem_type();
                        double kg = itemRegister.getKg();
                        if (itemType == 1 && kg > 0.00) {
                            itemRegister.setCheck(true);
                        }
                    }
                    choiceItemList();
                }

                @Override
                public void onItemDeleteClick(int packageId, int position) {
                    // do nothing
                }
            });

        } else {
            loginAgain(this);
            finish();
        }
    }


    /**
     * Flips each eligible item separately instead of setting them all to one state. For example,
     * with one of three eligible items checked, a press unchecks that one and checks the other
     * two. Eligibility here uses Utils.getMaxWeight rather than kg.
     */
    @OnClick(R.id.choice_all_button)
    public void allChoiceButton(View v){
        for(ItemRegister item:itemRegisterList){
            int itemType = item.getItem_type();
            double maxWeight = Utils.getMaxWeight(item);
            if(itemType == 1 && maxWeight > 0){
                if (item.isCheck()) {
                    item.setCheck(false);
                }else{
                    item.setCheck(true);
                }
            }
        }
        choiceItemList();
    }

    /**
     * Opens the all-items screen and clears the selection, so nothing is checked when the user
     * comes back.
     */
    @OnClick(R.id.r_btn_right)
    public void rightButton(View v){
        Intent intent = new Intent(ShiDaGoodsListActivity.this, ShiDaGoodsAllListActivity.class);
        startActivity(intent);
        clearChoice();
    }

    /**
     * Rebuilds the selection from the check flags on every call, so it has to run after any flag
     * changes. Items that are flagged but fail the type or weight test are left out of the count
     * and the weight.
     */
    private void choiceItemList(){
        choiceItemRegisterList = new ArrayList<ItemRegister>();
        for(ItemRegister item:itemRegisterList){
            if (item.isCheck()) {
                int itemType = item.getItem_type();
                double maxWeight = Utils.getMaxWeight(item);
                if(itemType == 1 && maxWeight > 0){
                    choiceItemRegisterList.add(item);
                }
            }
        }
        tvCargoMsg.setText("已選中"+choiceItemRegisterList.size()+ "個包裹，總重量"+ Utils.getMaxWeight(choiceItemRegisterList) +"KG");
        adapter.notifyDataSetChanged();

    }

    /**
     * Clears the current selection list in place and unchecks every loaded item. The summary is
     * set to a fixed zero text rather than being computed.
     */
    private void clearChoice(){
        choiceItemRegisterList.clear();
        for(int i = 0;i<itemRegisterList.size();i++){
            ItemRegister item = itemRegisterList.get(i);
            item.setCheck(false);
        }

        tvCargoMsg.setText("已選中0個包裹，總重量0.00KG");
        adapter.notifyDataSetChanged();
    }


    private void initData() {
        getData();
        // Same list object as the one getData fills, so clearing and appending show up after
        // notifyDataSetChanged.
        adapter = new ItemRegisterAdapter(this, itemRegisterList, 1);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        // No reply has been handled yet, so arg1 is 0. This message ends any load-more indicator
        // and reports that empty size.
        Message msgData = handler.obtainMessage();
        msgData.what = 1;
        msgData.arg1 = itemRegisterList.size();
        handler.sendMessage(msgData);
    }

    /**
     * Posts one page request and shows the wait indicator until a callback hides it. getParams is
     * read by Volley when it builds the body, so it sends pn as it stands then.
     */
    private void getData(){
        RequestQueue mQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost()+"/app/CargoManage/itemRegisterList";
        this.showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String t) {
                ShiDaGoodsListActivity.this.showWait(false);
                // A page-1 reply replaces every item object, so check flags from before the reload
                // are not carried over, and neither are the selection and its summary.
                if (pn == 1) {
                    clearChoice();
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
                        clearCache(ShiDaGoodsListActivity.this);
                        startActivity(new Intent().setClass(ShiDaGoodsListActivity.this, LoginActivity.class));
                        ShiDaGoodsListActivity.this.finish();
                        Toast.makeText(ShiDaGoodsListActivity.this,msg,Toast.LENGTH_SHORT).show();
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
                    e.printStackTrace();
                    // A failed load-more asks for the same page next time.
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
                Toast.makeText(ShiDaGoodsListActivity.this, "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
                ShiDaGoodsListActivity.this.showWait(false);
                // A failed load-more asks for the same page next time.
                if (pn > 1) {
                    pn = pn - 1;
                }
                Message msgData = handler.obtainMessage();
                msgData.what = type;
                msgData.arg1 = itemRegisterList.size();
                handler.sendMessage(msgData);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("pn", String.valueOf(pn));
                params.put("page_size", String.valueOf(page_size));
                params.put("token", token);
                // item_type is always sent as 1 from this screen.
                params.put("item_type", String.valueOf(1));
                return params;
            }
        };

        // 60000 ms timeout with 0 retries, so each request goes out once and fails if no reply
        // arrives within a minute.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }



    /**
     * Sets type 0 so the reply ends the pull-to-refresh indicator. The page-1 reply also clears
     * the selection.
     */
    @Override
    public void onRefresh() {
        pn = 1;
        type=0;
        getData();
    }



    /**
     * Reloads from page 1 on every resume, including the return from the cargo or all-items
     * screen, which drops any selection made before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        type=0;
        pn = 1;
        getData();
    }

    @Override
    public void onLoad() {
        // Type 1 makes the reply end the load-more indicator. The items on the new page are
        // appended after those already loaded, and the items already loaded keep their check
        // flags.
        type=1;
        // pn is advanced before the request; a failed request takes the increment back.
        pn = pn + 1;
        getData();
    }

    /**
     * Built while the activity is constructed on the main thread, so messages are handled there.
     * After ending the indicator chosen by what, it passes arg1 to setResultSize and refreshes the
     * adapter for every message.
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
