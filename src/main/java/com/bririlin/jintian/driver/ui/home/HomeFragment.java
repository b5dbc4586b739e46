/*
 * Builds the home tab. It inflates the layout and injects the annotated views, then posts one
 * request for banner images, a news headline and a list of express company names. The success
 * handler fills two list fields, starts the image carousel and builds the nine-entry menu grid.
 * The error handler builds only the grid and shows a toast. The grid's click listener maps each
 * position to a screen and hands the stored company list to the register screen, so that screen
 * sees whatever the last parsed response left there, or an empty list until one arrives.
 */
package com.bririlin.jintian.driver.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.bririlin.jintian.adapter.GlideImageLoader;
import com.bririlin.jintian.driver.ApplicationControl;
import com.bririlin.jintian.driver.BaseFragment;
import com.bririlin.jintian.driver.ComputeMoneyActivity;
import com.bririlin.jintian.driver.R;
import com.bririlin.jintian.driver.RechargeMoneyActivity;
import com.bririlin.jintian.driver.ShiDaClaimActivity;
import com.bririlin.jintian.driver.ShiDaGoodsListActivity;
import com.bririlin.jintian.driver.ShiDaRegisterActivity;
import com.bririlin.jintian.driver.ShiDaWebViewActivity;
import com.bririlin.jintian.driver.WarehouseAddressActivity;
import com.bririlin.jintian.utils.ApiUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private HomeViewModel homeViewModel;
    /**
     * Root view kept in a field so initBanner can find the carousel later, when the response
     * arrives after onCreateView has returned; null until onCreateView runs.
     */
    View homeLayout =null;

    @ViewInject(R.id.GridView)
    private GridView gridview;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.news_title_tv)
    private TextView news_title_tv;
    /**
     * Shown only by initGridData, so it appears once the request has finished, whether it
     * succeeded or failed.
     */
    @ViewInject(R.id.notice_layout)
    private RelativeLayout notice_layout;
    //已注册的快递公司列表
    private List<String> expressCompanyList = new ArrayList<String>();
    //Banner图集合
    private List<String> imageUrls = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater,
               ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        homeLayout = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run after inflate and before any injected field is touched; it also binds
        // lookNewsDetail to its view.
        ViewUtils.inject(this, homeLayout);

        // The request starts on every view creation. The grid is not built here: it stays empty
        // until a listener calls initGridData.
        getIndexBannerAndNews();

        return homeLayout;
    }

    /**
     * 获取Banner和News
     */
    private void getIndexBannerAndNews() {
        RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
        String url = ApiUtils.getHost() + "/app/Home/bannerList";
        // Both listeners hide the wait indicator first, so it is cleared on either outcome.
        showWait(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //显示内容
                        showWait(false);
                        // The fragment may have left its activity while the request was out.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            // The expected shape is a top-level "BannerListResponse" object
                            // holding "News", "LogisticsNames" and "IndexBanners". A missing key
                            // throws JSONException, which skips every later step in this block.
                            jsonObject = new JSONObject(response).getJSONObject("BannerListResponse");
                            //新闻
                            JSONObject newsObject = jsonObject.getJSONObject("News");
                            if(newsObject != null) {
                                String title = newsObject.getString("title");
                                news_title_tv.setText(title);
                            }

                            //快递公司
                            JSONArray logisticsNames = jsonObject.getJSONArray("LogisticsNames");
                            // The list is cleared first, so a second response in the same fragment
                            // instance replaces the names instead of adding them again.
                            expressCompanyList.clear();
                            if(logisticsNames.length() > 0) {
                                for (int i = 0; i < logisticsNames.length(); i++) {
                                    // Each element is stored in its string form. For example, a
                                    // string entry "SF" stays "SF" and a numeric entry 3 becomes
                                    // "3".
                                    expressCompanyList.add(logisticsNames.get(i).toString());
                                }
                            }

                            //Banner图
                            JSONArray jsonArray = jsonObject.getJSONArray("IndexBanners");
                            // An empty "IndexBanners" array still reaches initBanner, with
                            // imageUrls empty.
                            imageUrls.clear();
                            if(jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every banner entry needs a "cover" string. If entry 2 of 4
                                    // lacks one, the exception leaves imageUrls holding only entry
                                    // 1 and initBanner is never called.
                                    imageUrls.add(jsonArray.getJSONObject(i).getString("cover"));
                                }
                            }

                            // Reached only when news, company names and all covers parsed without
                            // error.
                            initBanner();
                        } catch (JSONException e) {
                            // A parse failure shows no message; control falls through to
                            // initGridData, so the menu still appears.
                            e.printStackTrace();
                        }

                        //初始化GridData
                        initGridData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showWait(false);
                if (getActivity() == null) {
                    return;
                }
                // The grid is built even on failure so the menu stays usable. The banner and
                // headline keep whatever the layout shows, and expressCompanyList keeps its
                // earlier contents.
                initGridData();
                Toast.makeText(HomeFragment.this.getActivity(), "請求失敗，網絡超時", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returning null means no form parameters are added to the POST body.
                return null;
            }
        };
        // 60 000 ms timeout with zero retries: one attempt only, and the error listener fires
        // after about a minute with no reply. The backoff multiplier has no effect without
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Looks the carousel up again on each call and configures it from the current imageUrls. The
     * same list feeds both images and titles, so slide n shows URL n as its caption text.
     */
    private void initBanner() {
        System.out.println(imageUrls);
        //根据id拿到Banner
        Banner banner = homeLayout.findViewById(R.id.banner);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageUrls);
        banner.setBannerAnimation(Transformer.ForegroundToBackground);
        //轮播图片的文字
        banner.setBannerTitles(imageUrls);
        //设置是否自动轮播（不设置则默认自动)
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 初始化功能菜单网格
     */
    private void initGridData() {

        // A fresh item list is built on each call. SimpleAdapter pairs the keys with the view ids
        // by index: "ItemImage" to R.id.ItemImage and "ItemText" to R.id.ItemText.
        ArrayList<HashMap<String, Object>> gridItems = getGridItems();
        // getActivity is non-null here because both listeners return early when it is null.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                gridItems,
                R.layout.activity_main_grid_view_item,
                new String[] { "ItemImage", "ItemText" },
                new int[] { R.id.ItemImage, R.id.ItemText });
        gridview.setAdapter(adapter);
        // Each call replaces any listener set by an earlier call.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The cases follow the order of entries in getGridItems, so grid position 0 is
                // case 1. Inserting, removing or reordering a menu entry means renumbering these
                // cases to match.
                switch (position + 1) {
                    case 1:
                        Intent intent_register = new Intent(HomeFragment.this.getActivity(), ShiDaRegisterActivity.class);
                        Bundle bundle_express = new Bundle();
                        // The cast holds because the field is an ArrayList, which is Serializable.
                        // The register screen reads it back under the key "ExpressCompanyList".
                        bundle_express.putSerializable("ExpressCompanyList",(Serializable) expressCompanyList);
                        intent_register.putExtras(bundle_express);//利用Bundle传递值
                        startActivity(intent_register);
                        break;
                    case 2:
                        Intent intent_goods = new Intent(HomeFragment.this.getActivity(), ShiDaGoodsListActivity.class);
                        startActivity(intent_goods);
                        break;
                    case 3:
                        Intent intent_warehouse = new Intent(HomeFragment.this.getActivity(), WarehouseAddressActivity.class);
                        startActivity(intent_warehouse);
                        break;
                    case 4:
                        Intent intent_claim = new Intent(HomeFragment.this.getActivity(), ShiDaClaimActivity.class);
                        startActivity(intent_claim);
                        break;
                    case 5:
                        Intent intent_compute_money = new Intent(HomeFragment.this.getActivity(), ComputeMoneyActivity.class);
                        startActivity(intent_compute_money);
                        break;
                    case 6:
                        Intent intent_recharge = new Intent(HomeFragment.this.getActivity(), RechargeMoneyActivity.class);
                        startActivity(intent_recharge);
                        break;
                    case 7:
                        Intent intent_teach = new Intent(HomeFragment.this.getActivity(), ShiDaWebViewActivity.class);
                        // Cases 7–9 and the news handler all open the same web view activity; only
                        // the "webViewType" extra ("teach", "money", "question", "news") differs.
                        intent_teach.putExtra("webViewType","teach");
                        startActivity(intent_teach);
                        break;
                    case 8:
                        Intent intent_money = new Intent(HomeFragment.this.getActivity(), ShiDaWebViewActivity.class);
                        intent_money.putExtra("webViewType","money");
                        startActivity(intent_money);
                        break;
                    case 9:
                        Intent intent_question = new Intent(HomeFragment.this.getActivity(), ShiDaWebViewActivity.class);
                        intent_question.putExtra("webViewType","question");
                        startActivity(intent_question);
                        break;
                }
            }
        });

        notice_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the news_detail view by ViewUtils.inject; it does not depend on the request having
     * succeeded.
     */
    @OnClick(R.id.news_detail)
    public void lookNewsDetail(View v){
        Intent intent_news = new Intent(HomeFragment.this.getActivity(), ShiDaWebViewActivity.class);
        intent_news.putExtra("webViewType","news");
        startActivity(intent_news);
    }

    /**
     * Order defines the grid positions used by the click switch: register, goods, warehouse,
     * claim, fare, recharge, teach, money, question. Icons are resource ids boxed as Integer,
     * which SimpleAdapter applies as image resources; t_6 is used by both warehouse and question.
     */
    private ArrayList<HashMap<String, Object>> getGridItems() {
        //生成动态数组，加入数据
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> map_register = new HashMap<String, Object>();
        map_register.put("ItemImage", R.drawable.t_3);
        map_register.put("ItemText", "登記貨物");
        listItem.add(map_register);

        HashMap<String, Object> map_goods = new HashMap<String, Object>();
        map_goods.put("ItemImage", R.drawable.t_4);
        map_goods.put("ItemText","貨物列表" );
        listItem.add(map_goods);

        HashMap<String, Object> map_warehouse = new HashMap<String, Object>();
        map_warehouse.put("ItemImage", R.drawable.t_6);
        map_warehouse.put("ItemText","倉庫地址" );
        listItem.add(map_warehouse);

        HashMap<String, Object> map_claim = new HashMap<String, Object>();
        map_claim.put("ItemImage", R.drawable.t_1);
        map_claim.put("ItemText","認領包裹" );
        listItem.add(map_claim);

        HashMap<String, Object> map_compute_money = new HashMap<String, Object>();
        map_compute_money.put("ItemImage", R.drawable.t_5);
        map_compute_money.put("ItemText","運費計算" );
        listItem.add(map_compute_money);

        HashMap<String, Object> map_recharge = new HashMap<String, Object>();
        map_recharge.put("ItemImage", R.drawable.t_9);
        map_recharge.put("ItemText","在線充值" );
        listItem.add(map_recharge);

        HashMap<String, Object> map_teach = new HashMap<String, Object>();
        map_teach.put("ItemImage", R.drawable.t_2);
        map_teach.put("ItemText","新手入門" );
        listItem.add(map_teach);

        HashMap<String, Object> map_money = new HashMap<String, Object>();
        map_money.put("ItemImage", R.drawable.t_7);
        map_money.put("ItemText","收費介紹" );
        listItem.add(map_money);

        HashMap<String, Object> map_question = new HashMap<String, Object>();
        map_question.put("ItemImage", R.drawable.t_6);
        map_question.put("ItemText","常見問題" );
        listItem.add(map_question);

        return listItem;
    }


    /**
     * Nothing is reloaded on resume. The banner, news and grid refresh only when the view is
     * created again.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

}
