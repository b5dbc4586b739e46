/*
 * Shows the payment method names passed in the PayTypeList extra and returns the tapped one to the
 * caller. onCreate builds a plain list from the extra and registers this activity as the click
 * listener, and onItemClick puts the row text in payTypeData and closes with result code 6.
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
import com.bririlin.jintian.utils.UtilSound;

import java.util.List;

@ContentView(R.layout.activity_shida_register_company_list)
public class ShiDaPayTypeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv)
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setTopTitle("請選擇付款方式");
		setBackButtonVISIBLE();

		// 初始化播音组件
		UtilSound.initSoundPool(this);

		// The extra list is shown as given, in its own order.
		Bundle bundle = this.getIntent().getExtras();
		List<String> list = (List<String>) bundle.getSerializable("PayTypeList");

		// 将集合中的数据赋给Adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);

		// 给ListView添加Adapter使数据显示到控件中
		lv.setAdapter(adapter);
		// 给ListView定义一个条目的点击监听器
		lv.setOnItemClickListener(this);
	}

	/**
	 * A caller that used startActivityForResult gets resultCode 6 with the payTypeData extra;
	 * pressing Back instead returns no data.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获取到当前点击的行的值
		String itemAtPosition = lv.getItemAtPosition(position) + "";
		// 创建Intent对象
		Intent intent = new Intent();
		
		// 将payTypeData回传给上一个界面
		intent.putExtra("payTypeData", itemAtPosition);
		// 设置Result的code
		this.setResult(6, intent);
		this.finish();
	}
}
