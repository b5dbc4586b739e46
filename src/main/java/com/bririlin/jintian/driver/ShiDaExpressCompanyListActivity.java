/*
 * Lists the express company names passed in under ExpressCompanyList and returns the tapped name
 * to the caller under choiceExpressCompanyData with result code 3.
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
public class ShiDaExpressCompanyListActivity extends
        BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv)
    private ListView lv;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        setTopTitle("請選擇物流公司");
        setBackButtonVISIBLE();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must hold a serializable list of strings; each string becomes one
        // simple_list_item_1 row.
        List<String> expressCompanyList= (List<String>) bundle.getSerializable("ExpressCompanyList");

        ArrayAdapter adapter = new ArrayAdapter(ShiDaExpressCompanyListActivity.this,
                android.R.layout.simple_list_item_1, expressCompanyList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(ShiDaExpressCompanyListActivity.this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The adapter holds the strings themselves, so the tapped item is the company name, and
        // finish hands it straight back.
        String expressCompany = lv.getItemAtPosition(position) + "";

        Intent intent = new Intent();
        intent.putExtra("choiceExpressCompanyData", expressCompany);

        setResult(3, intent);
        finish();
    }
}
