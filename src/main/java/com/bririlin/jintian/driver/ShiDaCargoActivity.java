/*
 * Confirms a consignment order for goods chosen on the previous screen. It reads the login token,
 * loads the default recipient address, delivery time slots and payment types from the server, and
 * lists the passed-in goods with their count and weight. Each picker screen (channel, time slot,
 * payment type, address) is started with request code 11 and sends its choice back through
 * onActivityResult, which tells them apart only by result code and saves the choice into string
 * fields. Picking a channel recomputes freight and total from the total weight. buttonConfirm
 * checks those fields in a fixed order, and addCargo posts them; a status of 1 plays a sound and
 * closes the screen.
 */
package com.bririlin.jintian.driver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bririlin.jintian.model.Address;
import com.bririlin.jintian.model.CargoChannel;
import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.ui.widget.ListViewForScrollView;
import com.bririlin.jintian.utils.ApiUtils;
import com.bririlin.jintian.utils.JsonUtil;
import com.bririlin.jintian.utils.UtilSound;
import com.bririlin.jintian.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认地址下单
 */
@ContentView(R.layout.activity_shida_cargo)
public class ShiDaCargoActivity extends BaseActivity {

    @ViewInject(R.id.tv_link_name)
    private TextView tv_link_name;

    @ViewInject(R.id.tv_link_telephone)
    private TextView tv_link_telephone;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    /**
     * Shows the chosen goods. initAdapter hides it at first, and showCargoLayout and
     * hideCargoLayout toggle it.
     */
    @ViewInject(R.id.list)
    private ListViewForScrollView list;

    /**
     * Visible only while the goods list is expanded; tapping it collapses the list.
     */
    @ViewInject(R.id.arrow_down)
    private TextView arrow_down;

    /**
     * Visible only while the goods list is collapsed; tapping it expands the list.
     */
    @ViewInject(R.id.black_arrow_right)
    private TextView black_arrow_right;

    /**
     * Summary shown in the collapsed state. Both summaries get the same text from
     * getChoiceItemRegister.
     */
    @ViewInject(R.id.tv_cargo_goods_one)
    private TextView tv_cargo_goods_one;

    /**
     * Summary shown in the expanded state; tapping it collapses the list.
     */
    @ViewInject(R.id.tv_cargo_goods_two)
    private TextView tv_cargo_goods_two;

    @ViewInject(R.id.tv_cargo_channel)
    private TextView tv_cargo_channel;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;

    @ViewInject(R.id.tv_freight)
    private TextView tv_freight;

    @ViewInject(R.id.tv_extra_charge)
    private TextView tv_extra_charge;

    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;

    @ViewInject(R.id.address_layout)
    private LinearLayout address_layout;

    /**
     * Shown while no address is chosen; setAddressLayout swaps it for address_layout.
     */
    @ViewInject(R.id.button_add_address)
    private Button button_add_address;

    /**
     * Read only in buttonConfirm, where it must be non-empty when payType is "積分付款".
     */
    @ViewInject(R.id.pay_password)
    private EditText pay_password;

    /**
     * Made visible only when the picked payment type equals ApiUtils.getPointPayment().
     */
    @ViewInject(R.id.balance_layout)
    private RelativeLayout balance_layout;

    /**
     * Filled by appending each entry of the "timeList" array from the default-address response,
     * then handed to the time picker.
     */
    List<String> timeList=new ArrayList<String>();

    /**
     * Replaced by the list the channel picker returns, and passed with totalWeight to
     * Utils.calculatePrice.
     */
    List<CargoChannel> cargoChannels=new ArrayList<CargoChannel>();

    //选中的货物
    List<ItemRegister> choiceItemRegisterList=new ArrayList<ItemRegister>();

    /**
     * Holds only the "payName" of each "CargoPayTypes" entry and is handed to the payment-type
     * picker.
     */
    List<String> payTypeList =new ArrayList<String>();

    //货物的适配器
    private ItemRegisterAdapter itemRegisterAdapter;

    //地址
    private Address choiceAddress=null;

    //重量
    double totalWeight=0;
    //费用
    double totalPayMoney=0;
    //token
    String token="";
    //地址
    String address="";
    //选中的货物
    String itemRegisterIds="";
    //集运方式
    String cargoChannel="";
    //派送时段
    String sendTime="";
    //付款方式
    String payType="";
    //登录密码
    String payPassword="";

    /**
     * Injection has to come first because the visibility calls below touch the injected views.
     * With an empty token, neither request starts: loginAgain runs and the screen finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setTopTitle("確認地址下單");
        setBackButtonVISIBLE();
        //初始化语音
        UtilSound.initSoundPool(this);

        //得到SharedPreferences
        SharedPreferences sp = this.getSharedPreferences("jrdr.setting", MODE_PRIVATE);
        //获得token
        token=sp.getString("token","");

        // Starting state until the server replies: only the add-address button shows, and the
        // balance row stays hidden until a point payment is picked.
        button_add_address.setVisibility(View.VISIBLE);
        address_layout.setVisibility(View.GONE);
        balance_layout.setVisibility(View.GONE);

        // Both loads depend on the token. getChoiceItemRegister reads only the intent, but it sits
        // in this branch too, so an empty token skips it.
        if(Utils.isNotEmpty(token)){
            //获得默认地址
            getDefaultAddress();
            //货物
            getChoiceItemRegister();
        }else{
            //重新登录
            loginAgain(ShiDaCargoActivity.this);
            finish();
        }

    }

    /**
     * Reads the "ChoiceItemRegisterList" extra. Only when it is non-empty are totalWeight and
     * itemRegisterIds set; otherwise they stay 0 and "", and buttonConfirm rejects the order.
     */
    private void getChoiceItemRegister(){
        //获得选中的货物
        choiceItemRegisterList=(List<ItemRegister>) getIntent().getExtras().getSerializable("ChoiceItemRegisterList");
        if(choiceItemRegisterList.size()>0) {
            // Both values are reused later, as request parameters and in the buttonConfirm checks.
            totalWeight = Utils.getMaxWeight(choiceItemRegisterList);
            itemRegisterIds = Utils.getItemRegisterIds(choiceItemRegisterList);
            //适配器
            initAdapter();
            // For example, 3 items with a weight of 2.5 give "共3件2.5KG" on both summaries.
            tv_cargo_goods_one.setText("共" + String.valueOf(choiceItemRegisterList.size()) + "件" + totalWeight + "KG");
            tv_cargo_goods_two.setText("共" + String.valueOf(choiceItemRegisterList.size()) + "件" + totalWeight + "KG");
        }
    }


    /**
     * The list starts hidden, so the screen opens in the collapsed state.
     */
    private void initAdapter() {
        itemRegisterAdapter=new ItemRegisterAdapter(ShiDaCargoActivity.this,choiceItemRegisterList,0);
        list.setAdapter(itemRegisterAdapter);
        list.setVisibility(View.GONE);
    }

    /**
     * The arrow and summary one expand the list; arrow_down and summary two collapse it.
     */
    @OnClick(R.id.black_arrow_right)
    public void showCargoGoods(View view) {
       showCargoLayout();
    }

    @OnClick(R.id.arrow_down)
    public void hideCargoGoods(View view) {
        hideCargoLayout();
    }

    @OnClick(R.id.tv_cargo_goods_one)
    public void tv_cargo_goods_one(View view) {
        showCargoLayout();
    }

    @OnClick(R.id.tv_cargo_goods_two)
    public void tv_cargo_goods_two(View view) {
        hideCargoLayout();
    }

    /**
     * Each toggle keeps exactly one summary and one arrow visible. Expanding shows the list,
     * arrow_down and summary two.
     */
    private void showCargoLayout(){
        list.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.VISIBLE);
        tv_cargo_goods_two.setVisibility(View.VISIBLE);
        black_arrow_right.setVisibility(View.GONE);
        tv_cargo_goods_one.setVisibility(View.GONE);
    }

    /**
     * Exact mirror of showCargoLayout, so repeated taps just switch between the two states.
     */
    private void hideCargoLayout(){
        list.setVisibility(View.GONE);
        arrow_down.setVisibility(View.GONE);
        tv_cargo_goods_one.setVisibility(View.VISIBLE);
        black_arrow_right.setVisibility(View.VISIBLE);
        tv_cargo_goods_two.setVisibility(View.GONE);
    }


    /**
     * The channel picker answers with result code 3, handled in onActivityResult.
     */
    @OnClick(R.id.tv_cargo_channel)
    public void choiceCargoType(View view) {
            Intent intent=new Intent(ShiDaCargoActivity.this,ShiDaCargoChannelListActivity.class);
            startActivityForResult(intent,11);

    }

    @OnClick(R.id.tv_agreement)
    public void agreement(View view) {
        // Opens the web view with the type key "tiaokuanxieyi" to show the terms page.
        Intent intent=new Intent(ShiDaCargoActivity.this,ShiDaWebViewActivity.class);
        //条款协议页面
        intent.putExtra("webViewType","tiaokuanxieyi");
        startActivity(intent);
    }

    @OnClick(R.id.tv_time)
    public void choiceTime(View view) {
            // Passes the loaded time slots; the picker answers with result code 4. The list is
            // empty until the default-address reply arrives.
            Intent intent=new Intent(ShiDaCargoActivity.this,ShiDaTimeListActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("TimeList", (Serializable) timeList);
            intent.putExtras(bundle);
            startActivityForResult(intent,11);
    }

    @OnClick(R.id.tv_pay_type)
    public void choicePayType(View view) {
            // The picker gets the loaded payment names and answers with result code 6.
            Intent intent=new Intent(ShiDaCargoActivity.this,ShiDaPayTypeListActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("PayTypeList", (Serializable) payTypeList);
            intent.putExtras(bundle);
            startActivityForResult(intent,11);
    }

    /**
     * Every picker uses request code 11, so only resultCode selects the branch. Results with null
     * data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 6 is a payment type. payType is stored as given, so an empty value still
        // fails the payType check in buttonConfirm.
        if (data != null && 6 == resultCode) {
            //得到付款方式
            String payTypeString = data.getExtras().getString("payTypeData");
            payType=payTypeString;
            //控制余额布局
            if(Utils.isNotEmpty(payTypeString) && payTypeString.equals(ApiUtils.getPointPayment())){
                //余额控制布局
                balance_layout.setVisibility(View.VISIBLE);
            }else{
                // Any type other than the point payment hides the balance row.
                balance_layout.setVisibility(View.GONE);
            }
            //付款方式
            tv_pay_type.setText(payTypeString);
        }else if (data != null && 4 == resultCode) {
            //得到时间
            String timeString = data.getExtras().getString("timeData");
            // Result code 4 is a delivery time slot.
            sendTime=timeString;
            //派送时段
            tv_time.setText(timeString);
        }else if (data != null && 3 == resultCode) {
            //得到集运方式
            String cargoChannelString = data.getExtras().getString("CargoChannelKey");
            // Result code 3 is a channel. The list it carries is used at once to recompute the
            // price against totalWeight.
            cargoChannel=cargoChannelString;
            //得到集运方式列表
            cargoChannels=(List<CargoChannel>)data.getExtras().getSerializable("CargoChannelList");
            tv_cargo_channel.setText(cargoChannelString);
            //重新计算价钱
            String price = Utils.calculatePrice(totalWeight, cargoChannels);
            // The code treats "00" as having no price. Otherwise the string holds freight and
            // surcharge separated by "#", and both parts must parse as doubles.
            if(!price.equals("00")){
                //计算价钱
                double freightCharge=Double.parseDouble(price.split("#")[0]);
                //判断金额
                if (freightCharge > 0) {
                    //四舍五入保留1位小数
                    BigDecimal priceBigDecimal = BigDecimal.valueOf(freightCharge);
                    // Rounds half up to one decimal for display. For example, "10.25#2" shows
                    // freight 10.3 and surcharge "2".
                    double newPriceDouble = priceBigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                    //运费
                    tv_freight.setText(String.valueOf(newPriceDouble));
                    //附加费
                    tv_extra_charge.setText(price.split("#")[1]);
                    //运费加附加费
                    double totalPriceDouble =Double.parseDouble(price.split("#")[0]) + Double.parseDouble(price.split("#")[1]);
                    //保留1位小数
                    BigDecimal totalPriceBigDecimal = BigDecimal.valueOf(totalPriceDouble);
                    // The total is summed from the unrounded parts and then rounded. "10.25#2"
                    // gives 12.25, then 12.3, and that value is sent as totalPayMoney.
                    double newTotalPriceDouble = totalPriceBigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPayMoney=newTotalPriceDouble;
                    //总金额
                    tv_total_money.setText("總價 " + newTotalPriceDouble + "元");
                }else{
                    //清空，错误提示
                    errorChannel(cargoChannelString);
                }
            }else{
                //清空，错误提示
                errorChannel(cargoChannelString);
            }
        }else if (data != null && 5 == resultCode) {
            // Result code 5 is an address. A null address leaves the earlier choice and the layout
            // unchanged.
            choiceAddress=(Address)data.getExtras().getSerializable("ChoiceAddress");
            if(choiceAddress!=null){
                //显示选中的地址
                setAddressLayout();
            }
        }
    }

    /**
     * Clears the channel and sets totalPayMoney to 0, so buttonConfirm stops at the channel check.
     * cargoChannels keeps the list just returned.
     */
    private void errorChannel(String cargoChannelString){
        cargoChannel="";
        totalPayMoney=0;
        tv_cargo_channel.setText("");
        //运费
        tv_freight.setText("0.0");
        //附加费
        tv_extra_charge.setText("0.0");
        //总金额
        tv_total_money.setText("總價0.0元");
        //提示
        Toast.makeText(ShiDaCargoActivity.this, "該重量不能選擇<"+cargoChannelString+">,請選擇其他集運方式", Toast.LENGTH_SHORT).show();
    }

    //得到默认地址
    private void getDefaultAddress(){
        // Posts only the token. The reply is wrapped in a "GetDefaultAddressResponse" object.
        RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
        // 此处Post请求Get的用法相同
        String url = ApiUtils.getHost()+"/app/UserCenter/getDefaultAddress";

        // Each listener below calls showWait(false), so the wait indicator clears on success,
        // error or parse failure.
        showWait(true);
        // post请求  StringRequest的get请求方式类似
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url ,

                // 请求成功的监听
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // 在此请求结果进行处理
                        showWait(false);
                        // Logs the raw reply to standard output.
                        System.out.println("请求成功，此处对请求结果进行处理:"+response);

                        //解析JSON
                        try {
                            //把返回值转换成json
                            JSONObject responseJSON = new JSONObject(response).getJSONObject("GetDefaultAddressResponse");

                            // A missing status, code or message throws JSONException, which the
                            // catch below turns into a toast.
                            int  status= responseJSON.getInt("status");
                            int  code= responseJSON.getInt("code");
                            String  message= responseJSON.getString("message");
                            // Code 405 clears the cache, opens the login screen and closes this
                            // one. Time slots and payment types are not loaded on this path.
                            if(code==405){
                                //清除缓存
                                clearCache(ShiDaCargoActivity.this);
                                //跳转到登陆页面
                                Intent intent=new Intent(ShiDaCargoActivity.this,LoginActivity.class);
                                startActivity(intent);
                                //结束当前页面
                                finish();
                                //提示
                                Toast.makeText(ShiDaCargoActivity.this, message, Toast.LENGTH_LONG).show();
                            }else{

                                // Status 0 means no default address. The dialog's confirm button
                                // opens the add-address screen and finishes this one; cancel
                                // leaves the add button showing.
                                if (status ==0){
                                    button_add_address.setVisibility(View.VISIBLE);
                                    address_layout.setVisibility(View.GONE);
                                    new AlertDialog.Builder(ShiDaCargoActivity.this)
                                            .setTitle("提示")
                                            .setMessage("現在新增收件人地址嗎？")
                                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //确定事件触发
                                                    Intent intent = new Intent(ShiDaCargoActivity.this, ReceivingAddressAddActivity.class);
                                                    startActivity(intent);
                                                    finish();

                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }

                                            })
                                            .show();

                                }else{
                                    //得到地址
                                    JSONObject addressObject = responseJSON.getJSONObject("address");
                                    // If the mapping yields null, the layout stays in its
                                    // no-address state.
                                    choiceAddress=JsonUtil.jsonToBean(addressObject,Address.class);

                                    if(choiceAddress!=null){
                                        //得到默认地址
                                        setAddressLayout();
                                    }
                                }

                                //时间
                                JSONArray timeArray = responseJSON.getJSONArray("timeList");
                                // Time slots are read after the address branch, so they load for
                                // either status. A missing "timeList" throws and also skips the
                                // payment types.
                                for(int i=0;i<timeArray.length();i++)
                                {
                                    String time =timeArray.get(i).toString();
                                    timeList.add(time);
                                }

                                //付款方式
                                JSONArray payArray = responseJSON.getJSONArray("CargoPayTypes");
                                //支付类型
                                for(int i=0;i<payArray.length();i++)
                                {
                                    // Each payment entry must be an object with "payName".
                                    String payType =payArray.getJSONObject(i).getString("payName");
                                    payTypeList.add(payType);
                                }

                            }
                        } catch (JSONException e) {
                            // Any parse failure stops the rest of the loading and shows one toast.
                            e.printStackTrace();
                            Toast.makeText(ShiDaCargoActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                // 请求错误的监听
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 请求失败时的处理：
                        Toast.makeText(ShiDaCargoActivity.this.getApplicationContext(), "请求失败,网络超时", Toast.LENGTH_SHORT).show();
                        // Request errors, timeouts included, leave the address, time and payment
                        // lists as they were.
                        showWait(false);

                    }
                }
        ) {

            // 请求的参数在此进行配置
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is the only form parameter.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }

        };


        // 设置超时时间，和请求次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The timeout is 60*1000 = 60000 ms with 0 retries, so a slow server gets one attempt. The
        // queue is shared through ApplicationControl.
        requestQueue.add(stringRequest);

    }

    /**
     * Needs a non-null choiceAddress. Province, city, country and street are joined with no
     * separator for display.
     */
    private void setAddressLayout(){
        //收件人名字
        tv_link_name.setText(choiceAddress.getLink_name());
        //联系电话
        tv_link_telephone.setText(choiceAddress.getLink_telephone());
        //地址
        String addressString=choiceAddress.getProvince()+choiceAddress.getCity()+choiceAddress.getCountry()+choiceAddress.getAddress();
        tv_address.setText(addressString);
        //显示地址布局
        button_add_address.setVisibility(View.GONE);
        address_layout.setVisibility(View.VISIBLE);
        // This string is the "address" form parameter and the value buttonConfirm checks. For
        // example, name N, phone T, province P, city C, country D and street S give "N/T/PCDS".
        address=choiceAddress.getLink_name()+"/"+choiceAddress.getLink_telephone()+"/"+choiceAddress.getProvince()+choiceAddress.getCity()+choiceAddress.getCountry()+choiceAddress.getAddress();
    }

    /**
     * Closes this screen after opening the add-address screen, so the goods passed in are not kept
     * here.
     */
    @OnClick(R.id.button_add_address)
    public void buttonAddAddress(View view) {
        //跳转到添加地址
        Intent intent = new Intent(ShiDaCargoActivity.this, ReceivingAddressAddActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The chooser answers with result code 5 and sends the picked address back under
     * "ChoiceAddress".
     */
    @OnClick(R.id.address_layout)
    public void choiceAddressLayout(View view) {
        Intent intent = new Intent(ShiDaCargoActivity.this, ReceivingAddressChoiceListActivity.class);
        startActivityForResult(intent,11);
    }

    /**
     * The checks run in order, and only the first failure shows a toast. Values under 0.00001
     * count as zero. The password is required only when payType equals the literal "積分付款".
     */
    @OnClick(R.id.button_confirm)
    public void buttonConfirm(View view) {
        //得到详细地址
        if(Utils.isEmpty(address)){
            Toast.makeText(ShiDaCargoActivity.this, "請選擇收貨地址", Toast.LENGTH_SHORT).show();
        }else if(Utils.isEmpty(itemRegisterIds)){
            Toast.makeText(ShiDaCargoActivity.this, "貨物異常，請重新選擇貨物集運", Toast.LENGTH_SHORT).show();
        }else if(Utils.isEmpty(cargoChannel)){
            Toast.makeText(ShiDaCargoActivity.this, "請選擇集運方式", Toast.LENGTH_SHORT).show();
        }else if(Utils.isEmpty(sendTime)){
            Toast.makeText(ShiDaCargoActivity.this, "請選擇派送時段", Toast.LENGTH_SHORT).show();
        }else if(Utils.isEmpty(payType)){
            Toast.makeText(ShiDaCargoActivity.this, "請選擇付款方式", Toast.LENGTH_SHORT).show();
        }else if(totalWeight<0.00001){
            Toast.makeText(ShiDaCargoActivity.this, "重量異常，請聯系客服", Toast.LENGTH_SHORT).show();
        }else if(totalPayMoney<0.00001){
            Toast.makeText(ShiDaCargoActivity.this, "價錢異常，請聯系客服", Toast.LENGTH_SHORT).show();
        }else if(Utils.isNotEmpty(payType) && "積分付款".equals(payType) && TextUtils.isEmpty(pay_password.getText())){
            Toast.makeText(ShiDaCargoActivity.this, "登錄密碼不能為空", Toast.LENGTH_SHORT).show();
        }else{
            //登陆密码
            payPassword=pay_password.getText().toString().trim();
            //添加貨主訂單
            addCargo();
        }
    }

    //添加貨主訂單
    private void addCargo(){
        // Posts nine form parameters built from the fields. The reply is wrapped in an
        // "AddCargoResponse" object.
        RequestQueue requestQueue = ApplicationControl.getInstance().getRequestQueue();
        // 此处Post请求Get的用法相同
        String url = ApiUtils.getHost()+"/app/CargoManage/addCargo";

        // showWait(false) runs at the start of the reply handler and in the error listener, so the
        // indicator clears either way.
        showWait(true);
        // post请求  StringRequest的get请求方式类似
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url ,

                // 请求成功的监听
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // 在此请求结果进行处理
                        showWait(false);
                        // Logs the raw reply to standard output.
                        System.out.println("请求成功，此处对请求结果进行处理:"+response);

                        //解析JSON
                        try {
                            //把返回值转换成json
                            JSONObject responseJSON = new JSONObject(response).getJSONObject("AddCargoResponse");

                            // A missing status, code or message jumps to the catch, so the server
                            // message toast is skipped.
                            int  status= responseJSON.getInt("status");
                            int  code= responseJSON.getInt("code");
                            String  message= responseJSON.getString("message");
                            // Code 405 sends the user to the login screen. The server message is
                            // still shown afterwards, as on every path that parses.
                            if(code==405){
                                //清除缓存
                                clearCache(ShiDaCargoActivity.this);
                                //跳转到登陆页面
                                Intent intent=new Intent(ShiDaCargoActivity.this,LoginActivity.class);
                                startActivity(intent);
                                //结束当前页面
                                finish();
                            }else{
                                // Only status 1 plays sound 1 and closes the screen. Any other
                                // status keeps the screen open with its choices, so the order can
                                // be sent again.
                                if(status==1){
                                    //提示音
                                    UtilSound.play(1);
                                    //结束
                                    finish();
                                }
                            }
                            //提示
                            Toast.makeText(ShiDaCargoActivity.this, message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            // A parse failure leaves the screen open and shows a generic toast.
                            e.printStackTrace();
                            Toast.makeText(ShiDaCargoActivity.this, "解析JSON異常", Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                // 请求错误的监听
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 请求失败时的处理：
                        Toast.makeText(ShiDaCargoActivity.this.getApplicationContext(), "请求失败,网络超时", Toast.LENGTH_SHORT).show();
                        // A failed request leaves every field as it was, so pressing confirm again
                        // resends the same values.
                        showWait(false);

                    }
                }
        ) {

            // 请求的参数在此进行配置
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The values are read when Volley builds the body. Numbers become strings through
                // String.valueOf, so a total of 12.3 is sent as "12.3".
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("address", address);
                map.put("itemRegisterIds",itemRegisterIds);
                map.put("cargoChannel", cargoChannel);
                map.put("sendTime", sendTime);
                map.put("payType", payType);
                // The trimmed password text is sent whatever the payment type, so it may be empty.
                map.put("payPassword", payPassword);
                map.put("totalWeight", String.valueOf(totalWeight));
                map.put("totalPayMoney", String.valueOf(totalPayMoney));
                return map;
            }

        };


        // 设置超时时间，和请求次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same policy as the default-address request: a 60000 ms timeout and no retries.
        requestQueue.add(stringRequest);

    }

}
