/*
 * Shows the delivery time slots passed in as the "TimeList" extra as a plain list and returns the
 * tapped one to the caller. Each tap sends result code 4 with the slot text under "timeData" and
 * closes the screen.
 */
package com.bririlin.jintian.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_shida_register_company_list)
public class ShiDaTimeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv)
    private ListView lv;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);





        setTopTitle("請選擇期望派送時段");
        setBackButtonVISIBLE();


        Bundle bundle = getIntent().getExtras();
        // Must be present in the extras; the screen reuses the company-list layout and feeds this
        // list to a one-line-per-item adapter.
        List<String> timeList = (List<String>)bundle.getSerializable("TimeList");

        // 生成适配器，数组===》ListView
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, timeList );
        lv.setAdapter(mAdapter);

        //设置监听事件
        lv.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//        获取适配器中的数据
        String timeData = lv.getItemAtPosition(position)+"";
        // The caller tells this reply apart by result code 4, distinct from the 3 that the company
        // picker returns.
        Intent intent = new Intent();
        intent.putExtra("timeData", timeData);
        //调用 setResult方法表示我将Intent对象返回给之前那个Activity，这样就可以在 onActivityResult 中得到Intent对象
        setResult(4,intent);
        //结束当前的 activity 的生命周期
        finish();
    }



}
