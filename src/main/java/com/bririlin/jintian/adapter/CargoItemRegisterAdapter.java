/*
 * Binds ItemRegister records into display-only goods rows showing the post time, tracking number,
 * courier, weight with a computed volumetric weight, dimensions and contents. Each row parses its
 * three dimension strings with Utils.stringTransformDouble and passes them to
 * Utils.volumeCountsWeight. The dimension text shows the raw strings, not the parsed values. No
 * listeners are attached, so the rows only display data. Views are cached in a ViewHolder held in
 * each row's tag.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.utils.Utils;
import com.bririlin.shida.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 貨物流程適配器
 * 只顯示貨物信息
 */
public class CargoItemRegisterAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<ItemRegister> list = new ArrayList<>();
    public List<ItemRegister> itemRegisterIdList = new ArrayList<>();

    public CargoItemRegisterAdapter(Context context, List<ItemRegister> list) {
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

        // The layout is inflated and its views looked up only for a new row. Recycled rows take
        // their holder from the tag and are fully rewritten below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_cargo_list_goods_item, null);
            holder.tv_create_time = convertView.findViewById(R.id.tv_create_time);
            holder.tv_express_number = convertView.findViewById(R.id.tv_express_number);
            holder.tv_express_company = convertView.findViewById(R.id.tv_express_company);
            holder.tv_weight = convertView.findViewById(R.id.tv_weight);
            holder.tv_volume = convertView.findViewById(R.id.tv_volume);
            holder.tv_item_content = convertView.findViewById(R.id.tv_item_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_create_time.setText(list.get(position).getPost_time());
        holder.tv_express_number.setText(list.get(position).getExpress_number());
        holder.tv_express_company.setText("快遞公司：" + list.get(position).getExpress_company());

        String weight_long = list.get(position).getWeight_long();
        String weight_height = list.get(position).getWeight_height();
        String weight_wide = list.get(position).getWeight_wide();
        double length = Utils.stringTransformDouble(weight_long);
        double height = Utils.stringTransformDouble(weight_height);
        double width = Utils.stringTransformDouble(weight_wide);
        // Arguments are passed as length, width, height, the same
        // order as the volume text.
        double bulk_weight = Utils.volumeCountsWeight(length, width, height);

        // Dimensions are joined without separators. For example, long "30", wide "20" and height
        // "10" display as "體積：30cm20cm10cm".
        holder.tv_volume.setText("體積：" + list.get(position).getWeight_long() + "cm" + list.get(position).getWeight_wide() + "cm" + list.get(position).getWeight_height() + "cm");

        // bulk_weight is a double, so string concatenation prints it in Java's double form. A
        // value of 6.0 appears as "6.0KG", not "6KG".
        holder.tv_weight.setText(list.get(position).getKg() + "KG，體積重:" + bulk_weight + "KG");

        holder.tv_item_content.setText(list.get(position).getItem_content());


        return convertView;
    }

    private static class ViewHolder {
        TextView tv_create_time;
        TextView tv_express_number;
        TextView tv_express_company;
        TextView tv_weight;
        TextView tv_volume;
        TextView tv_item_content;
    }
}
