/*
 * Fills a list view with rows from the cargo item layout, one per entry of productNewList, and
 * each row shows only a fixed shipped status text. getItem returns the entry at the position, and
 * getItemId returns the position itself.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.shida.R;

import java.util.ArrayList;

/**
 * 用于填充ListView的数据．
 */
public class MainAdapter extends BaseAdapter {


    private Context context; // 上下文
    private ArrayList<String> arrayList = new ArrayList<String>();
    private ArrayList<String> childList = new ArrayList<String>();
    private LayoutInflater inflater; // 布局填充器

    /*
     * init data: 数据初始化 context : 上下文
     */
    public MainAdapter(Context context, ArrayList productNewList,
                       ArrayList<String> childList) {
        this.context = context; // 上下文的初始化
        inflater = LayoutInflater.from(context); // 布局填充器
        this.arrayList = productNewList;
        this.childList=childList;
    }

    public int getCount() {

        // The row count follows productNewList only. childList does not affect rows.
        return arrayList.size();
    }

    public Object getItem(int position) {

        return arrayList.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    /**
     * ListView中每个条目要显示的样式．
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row rather than reusing convertView. Passing parent with
        // attachToRoot false applies the root's layout parameters without adding the view, and the
        // list adds the view itself.
        View view =   inflater.inflate(R.layout.activity_cargo_list_item,
                parent, false);
        TextView flow_number_status_tv=view.findViewById(R.id.flow_number_status_tv);
        flow_number_status_tv.setText("已發貨");
        return view;
    }


}
