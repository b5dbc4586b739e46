/*
 * Lists the user's orders page by page in an AutoListView with pull-to-refresh and load-more. With
 * a stored token, initView wires the adapter and row listeners and requests data; without one it
 * clears the cache and moves to LoginActivity. getData posts pn, page_size and token, parses the
 * reply into CargoModel rows that each carry their ItemRegister list, and fills cargoModelList,
 * payTypeList and taoBaoLink, which the row click handlers later read. Replies reach handler,
 * where type decides whether the refresh or the load-more indicator ends; onRefresh and onResume
 * reset pn to 1 and onLoad advances it.
 */
package com.bririlin.jintian.driver.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.bririlin.jintian.adapter.CargoAdapter;
import com.bririlin.jintian.driver.ApplicationControl;
import com.bririlin.jintian.driver.BaseFragment;
import com.bririlin.jintian.driver.LoginActivity;
import com.bririlin.jintian.driver.LogisticsInfoListActivity;
import com.bririlin.jintian.driver.R;
import com.bririlin.jintian.driver.ShiDaCargoListItemRegisterActivity;
import com.bririlin.jintian.driver.ShiDaPayTypeHandleListActivity;
import com.bririlin.jintian.model.CargoModel;
import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.ui.widget.AutoListView;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private DashboardViewModel dashboardViewModel;

    View dashboardLayout = null;

    @ViewInject(R.id.iv_back)
    private LinearLayout titleImageViewBack;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * pn is the 1-based page number sent with each request and page_size the rows asked for per
     * page; a page-1 reply replaces cargoModelList, later pages append to it.
     */
    private int pn = 1;
    private int page_size = 10;
    private String token = "";
    private String taoBaoLink = "";

    @ViewInject(R.id.list)
    private AutoListView listView;

    private CargoAdapter adapter;

    /**
     * 0 when the pending request came from refresh or resume, 1 when it came from load-more;
     * handler uses it to pick which indicator to end.
     */
    private int type = 1;

    WindowManager wm;
    int sw;
    @ViewInject(R.id.list_lay)
    LinearLayout list_lay;
    boolean hasMeasured = false;

    /**
     * The same list object is passed to CargoAdapter and indexed by position in the click
     * handlers.
     */
    private ArrayList<CargoModel> cargoModelList = new ArrayList<CargoModel>();

    /**
     * null until a list reply parses; each such reply replaces it with the payName of every
     * CargoPayTypes entry, and it is passed as-is to the pay-type screen.
     */
    private List<String> payTypeList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        dashboardLayout = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ViewUtils.inject(this, dashboardLayout);  //注意注入2個參數的時候view獲取控件
        initView();
        return dashboardLayout;
    }

    private void initView() {
        titleView.setText("訂單列表");
        titleImageViewBack.setVisibility(View.GONE);
        // Same preferences file that WarehouseAddressActivity reads; an empty token decides
        // between loading the list and going to login.
        SharedPreferences prefs = getActivity().getSharedPreferences("jrdr.setting", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        if (Utils.isNotEmpty(token)) {
            wm = getActivity().getWindowManager();
            sw = wm.getDefaultDisplay().getWidth();
            list_lay = dashboardLayout.findViewById(R.id.list_lay);
            // The listener only sets hasMeasured to true on the first pre-draw and returns true so
            // drawing carries on.
            list_lay.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (!hasMeasured) {
                                hasMeasured = true;
                            }
                            return true;
                        }
                    });
            initData();
        } else {
            // No token: clear the cache, open LoginActivity and finish the host activity, which
            // takes this fragment with it.
            clearCache(getActivity());
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
            Toast.makeText(getActivity(), "登錄狀態失效，請重新登錄", Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        // getData only queues the request; Volley delivers the reply later on the main thread,
        // after the adapter and listeners below are set.
        getData();
        adapter = new CargoAdapter(getActivity(), cargoModelList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        // Ends the load indicator right away with the list size at this moment; the reply sends
        // its own message when it arrives.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = cargoModelList.size();
        handler.sendMessage(msg);
        itemOnClick();
    }

    private void itemOnClick() {
        adapter.setOnItemListener(new CargoAdapter.onItemListener() {
            @Override
            public void onItemLookClick(int position) {
                // Rows built by getData always get a non-null, possibly empty, ItemRegister list,
                // so this opens the detail screen for each of them.
                if (cargoModelList.get(position).getiRModelList() != null) {
                    Intent intent = new Intent(getActivity(), ShiDaCargoListItemRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CargoModel", cargoModelList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    //启动该Activity
                }
            }

            @Override
            public void onItemPayClick(int position) {
                System.out.println("未付款payTypeList=" + payTypeList);
                // Status 1 opens the pay-type screen with payTypeList, the row and taoBaoLink; a
                // status above 2 opens the logistics screen with the row's flow number; status 2
                // or below 1 does nothing.
                if (cargoModelList.get(position) != null && payTypeList.size() > 0) {
                    CargoModel cargoModel = cargoModelList.get(position);
                    if (cargoModel.getStatus() == 1) {
                        Intent intent = new Intent(getActivity(), ShiDaPayTypeHandleListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PayTypeList", (Serializable) payTypeList);
                        bundle.putSerializable("CargoModel", cargoModelList.get(position));
                        bundle.putString("taoBaoLink", taoBaoLink);
                        intent.putExtras(bundle);
                        startActivity(intent);  //启动该Activity
                    }

                    if (cargoModel.getStatus() > 2) {
                        //物流信息
                        Intent intent = new Intent(getActivity(), LogisticsInfoListActivity.class);
                        intent.putExtra("logisticsNumber", cargoModelList.get(position).getFlow_number());
                        startActivity(intent);  //启动该Activity
                    }

                }
            }

        });
    }

    /**
     * what selects which loading state ends; arg1 is the total row count given to setResultSize.
     * Without a login initView set up no list, so a reply then has none to end.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (adapter == null) {
                return;
            }
            int listsize = msg.arg1;
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 1:
                    listView.onLoadComplete();
                    break;
            }
            // arg1 is cumulative: after a 10-row page 1 and a 4-row page 2 it is 14.
            listView.setResultSize(listsize);
            adapter.notifyDataSetChanged();
        }
    };

    private void getData() {
        RequestQueue mRequestQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost() + "/app/CargoManage/cargoList";
        showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showWait(false);
                // The tab may have been left while the request was out; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }
                // Cleared before parsing, so a page-1 reply that fails to parse leaves the list
                // empty and the catch reports 0 rows.
                if (pn == 1) {
                    cargoModelList.clear();
                }
                Message msg = handler.obtainMessage();
                System.out.println("请求成功，此处对请求结果进行处理:" + response);
                try {
                    // Expects CargoListResponse with code, message and taoBaoLink, and a missing
                    // one throws into the catch. taoBaoLink is stored before the code check, so
                    // even a 405 reply updates it.
                    JSONObject obj = new JSONObject(response).getJSONObject("CargoListResponse");
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    taoBaoLink = obj.getString("taoBaoLink");
                    // Code 405 clears the cache, opens LoginActivity and finishes the host; no
                    // message goes to handler on this path.
                    if (code == 405) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        clearCache(getActivity());
                        startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        JSONObject result = obj.getJSONObject("cargoListResult");
                        JSONArray array = result.getJSONObject("Cargos").getJSONArray("list");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // The nested iRModelList is parsed first and attached after the
                                // row bean is built from the same JSON object, so each row carries
                                // its own list even when the server sends an empty array.
                                ArrayList<ItemRegister> irItemList = new ArrayList<ItemRegister>();
                                JSONArray array_iRModelList = array.getJSONObject(i).getJSONArray("iRModelList");
                                if (array_iRModelList.length() > 0) {
                                    for (int j = 0; j < array_iRModelList.length(); j++) {
                                        ItemRegister itemRegister = JsonUtil.jsonToBean(array_iRModelList.getJSONObject(j), ItemRegister.class);
                                        irItemList.add(itemRegister);
                                    }
                                }
                                CargoModel cargoModel = JsonUtil.jsonToBean(array.getJSONObject(i), CargoModel.class);
                                cargoModel.setiRModelList(irItemList);
                                cargoModelList.add(cargoModel);
                            }
                            // The whole list size, not this page's count.
                            msg.arg1 = cargoModelList.size();
                        } else {
                            msg.arg1 = 0;
                        }
                        //返回 payTypeList
                        payTypeList = new ArrayList<>();
                        // Parsed after the rows, so a missing CargoPayTypes array drops into the
                        // catch with this page's rows already added.
                        JSONArray PayTypeArray = result.getJSONArray("CargoPayTypes");
                        for (int j = 0; j < PayTypeArray.length(); j++) {
                            payTypeList.add(PayTypeArray.getJSONObject(j).getString("payName"));
                        }
                        // type is read when the reply arrives, so it follows whichever of
                        // onRefresh, onResume or onLoad ran last.
                        msg.what = type;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed load-more asks for the same page next time.
                    if (pn > 1) {
                        pn -= 1;
                    }
                    msg.what = type;
                    msg.arg1 = cargoModelList.size();
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showWait(false);
                // As in the success path, nothing more is done once the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
                // Ends the indicator; a failed load-more asks for the same page next time.
                if (pn > 1) {
                    pn -= 1;
                }
                Message msg = handler.obtainMessage();
                msg.what = type;
                msg.arg1 = cargoModelList.size();
                handler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST; token is the value read in initView.
                Map<String, String> map = new HashMap<>();
                map.put("pn", String.valueOf(pn));
                map.put("page_size", String.valueOf(page_size));
                map.put("token", token);
                return map;
            }
        };
        // 60-second timeout and no retries, so a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onRefresh() {
        // Back to page 1 with type 0, so the reply replaces the list and ends the refresh
        // indicator.
        pn = 1;
        type = 0;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1, dropping rows fetched by load-more.
        type = 0;
        pn = 1;
        getData();
    }

    @Override
    public void onLoad() {
        type = 1;
        // pn is advanced before the request, so page 2 is asked for on the first load-more; a
        // failed request takes the increment back.
        pn += 1;
        getData();
    }
}
