/*
 * Shows each freight estimate as a row of compute_money_item with route name, weight and price.
 * Recycled rows are reused through a ViewHolder kept in the view's tag, and each getView reads its
 * row from the list by position.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.jintian.model.ComputeMoneyModel;
import com.bririlin.shida.R;

import java.util.List;

/**
 * 運費估算結果：航線、計費重量和價格（"-" 表示沒有價格）。
 */
public class ComputeMoneyAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<ComputeMoneyModel> list;

    public ComputeMoneyAdapter(Context context, List<ComputeMoneyModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.compute_money_item, null);
            holder.tv_route_name = convertView.findViewById(R.id.tv_route_name);
            holder.tv_weight = convertView.findViewById(R.id.tv_weight);
            holder.tv_money = convertView.findViewById(R.id.tv_money);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ComputeMoneyModel item = list.get(position);
        holder.tv_route_name.setText(item.getRouteName());
        // A double weight prints through Java's default conversion, so 2.5 gives "2.5KG" and 3
        // gives "3.0KG".
        holder.tv_weight.setText(item.getWeight() + "KG");
        // Only the exact string "-" is shown bare. Any other value, including null, gets the 元
        // suffix, so "120" becomes "120元" and null becomes "null元".
        holder.tv_money.setText("-".equals(item.getMoney()) ? "-" : item.getMoney() + "元");
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_route_name;
        TextView tv_weight;
        TextView tv_money;
    }

}
