/*
 * Shows the goods inside one consolidated shipment: it reads a CargoModel from the intent extras,
 * feeds its item list to CargoItemRegisterAdapter, and puts the item count in the title and the
 * order number in a label.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bririlin.jintian.adapter.CargoItemRegisterAdapter;
import com.bririlin.jintian.model.CargoModel;

import java.util.List;

@ContentView(R.layout.activity_cargo_list_goods)
public class ShiDaCargoListItemRegisterActivity extends BaseActivity {

    @ViewInject(R.id.cargo_goods_list)
    private ListView listView;  //运输单子中的货物列表
    @ViewInject(R.id.tv_flow_number)
    private TextView tv_flow_number; //运输单子的单号,

    private CargoItemRegisterAdapter adapter;  //货物列表适配器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        CargoModel cargoModel = (CargoModel) bundle.getSerializable("CargoModel");

        // Without a CargoModel, the list, title and order number are left unset and only the back
        // button is shown.
        if(cargoModel!=null){
            String flowNumber=cargoModel.getFlow_number();

            //获取运输单子里货物列表数据，并加载到界面
            List iRModelList=cargoModel.getiRModelList();
            adapter = new CargoItemRegisterAdapter(this, iRModelList);
            listView.setAdapter(adapter);

            // The count is the size of the same list given to the adapter; for example, three
            // items give 共3件.
            setTopTitle("集運貨物共"+iRModelList.size()+"件");

            tv_flow_number.setVisibility(View.VISIBLE);
            tv_flow_number.setText("訂單編號:" + flowNumber);
        }


        setBackButtonVISIBLE();
    }
}
