/*
 * Binds ItemRegister records into goods rows showing the time, a type label, tracking number,
 * courier, weight with volumetric weight, dimensions, contents and optional remarks. Two per-row
 * actions are forwarded to onItemListener with the record id and the position. Delete is offered
 * only for records whose item_type is 0. The check box is offered only when the adapter was built
 * with isShow equal to 1. The check state is read from each record's isCheck flag on every bind,
 * so the selection lives in the list the caller passed in. Views are cached in a ViewHolder kept
 * in each row's tag.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.jintian.model.ItemRegister;
import com.bririlin.jintian.utils.Utils;
import com.bririlin.shida.R;

import java.util.List;

public class ItemRegisterAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<ItemRegister> list;
    private onItemListener mOnItemListener;
    /**
     * When 1, every row shows a check box. Any other value hides the check boxes for the adapter's
     * lifetime, since only the constructor sets this field.
     */
    private int isShow;

    public ItemRegisterAdapter(Context context, List<ItemRegister> list, int isShow) {
        this.list = list;
        this.context = context;
        this.isShow = isShow;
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

        // The layout is inflated and its eleven views looked up only when no row is being
        // recycled. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shida_goods_list_item, null);
            holder.tv_create_time = convertView.findViewById(R.id.tv_create_time);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_express_number = convertView.findViewById(R.id.tv_express_number);
            holder.tv_express_company = convertView.findViewById(R.id.tv_express_company);
            holder.tv_weight = convertView.findViewById(R.id.tv_weight);
            holder.tv_volume = convertView.findViewById(R.id.tv_volume);
            holder.tv_remarks = convertView.findViewById(R.id.tv_remarks);
            holder.tv_item_content = convertView.findViewById(R.id.tv_item_content);
            holder.remarks_linear = convertView.findViewById(R.id.remarks_linear);
            holder.item_checkBox = convertView.findViewById(R.id.item_checkBox);
            holder.delete_button = convertView.findViewById(R.id.delete_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_create_time.setText(list.get(position).getPost_time());
        // The label comes from Utils.getItemTypeDes using item_type. The same field also gates the
        // delete button and check selection below.
        holder.tv_status.setText(Utils.getItemTypeDes(list.get(position).getItem_type()));
        holder.tv_express_number.setText(list.get(position).getExpress_number());
        holder.tv_express_company.setText(list.get(position).getExpress_company());

        String weight_long = list.get(position).getWeight_long();
        String weight_height = list.get(position).getWeight_height();
        String weight_wide = list.get(position).getWeight_wide();
        double length = Utils.stringTransformDouble(weight_long);
        double height = Utils.stringTransformDouble(weight_height);
        double width = Utils.stringTransformDouble(weight_wide);
        // Arguments are passed as length, width, height, matching the
        // order in the volume text.
        double bulk_weight = Utils.volumeCountsWeight(length, width, height);

        // Dimensions print without separators. For example, "12.5", "8" and "4" show as
        // "體積：12.5cm8cm4cm".
        holder.tv_volume.setText("體積：" + list.get(position).getWeight_long() + "cm" + list.get(position).getWeight_wide() + "cm" + list.get(position).getWeight_height() + "cm");
        holder.tv_weight.setText(list.get(position).getKg() + "KG，體積重：" + bulk_weight + "KG");
        holder.tv_item_content.setText(list.get(position).getItem_content());

        // TextUtils.isEmpty treats both null and "" as empty, and either one hides the whole
        // remarks row. Visibility is set in both branches because recycled rows keep their
        // previous state.
        if (TextUtils.isEmpty(list.get(position).getRemarks())) {
            holder.remarks_linear.setVisibility(View.GONE);
        } else {
            holder.remarks_linear.setVisibility(View.VISIBLE);
            holder.tv_remarks.setText(list.get(position).getRemarks());
        }

        // Only records with item_type 0 get a delete button. The tap passes both the record id and
        // its position to the listener.
        if (list.get(position).getItem_type() == 0) {
            holder.delete_button.setVisibility(View.VISIBLE);
            holder.delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemDeleteClick(list.get(position).getId(), position);
                }
            });
        } else {
            holder.delete_button.setVisibility(View.GONE);
        }

        if (isShow == 1) {

            // The box is reset from the record's flag on every bind, so a recycled row never keeps
            // the previous record's tick.
            holder.item_checkBox.setChecked(list.get(position).isCheck());

            holder.item_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).isCheck()) {
                        list.get(position).setCheck(false);
                    } else {
                        if (list.get(position).getItem_type() == 1 && list.get(position).getKg() > 0) {
                            list.get(position).setCheck(true);
                        }
                    }
                }
            });

            holder.item_checkBox.setVisibility(View.VISIBLE);
            // The tap is forwarded with the id and position. Because the box is reset from isCheck
            // on the next bind, the tick shown then follows the record's flag and not the last
            // tap.
            holder.item_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemCheckClick(list.get(position).getId(), position);
                }
            });


        } else {
            // When isShow is not 1, the check box is hidden on every row.
            holder.item_checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_create_time;
        TextView tv_status;
        TextView tv_express_number;
        TextView tv_express_company;
        TextView tv_weight;
        TextView tv_volume;
        TextView tv_remarks;
        TextView tv_item_content;
        Button delete_button;
        LinearLayout remarks_linear;
        CheckBox item_checkBox;
    }

    public interface onItemListener {
        public void onItemDeleteClick(int id, int position);

        public void onItemCheckClick(int id, int position);
    }

    public void setOnItemListener(onItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

}
