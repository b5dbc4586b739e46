/*
 * Binds CargoModel records to order rows showing the order number, a status label and color,
 * weight, channel, price, delivery time, address and an optional payment line. The status text and
 * its color come from Utils helpers keyed by the same status value. Rows are recycled through a
 * ViewHolder kept in each view's tag, so every field is rewritten on each bind. Each row has two
 * tap targets, the order-number bar and the whole item. Both are forwarded by position to a single
 * onItemListener, which has to be set before any tap.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.jintian.model.CargoModel;
import com.bririlin.jintian.utils.Utils;
import com.bririlin.shida.R;

import java.util.List;

public class CargoAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<CargoModel> list;
    private onItemListener mOnItemListener;

    public CargoAdapter(Context context, List<CargoModel> list) {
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

        // Inflation and the findViewById lookups run only when no recycled row is offered. Reused
        // rows get their cached views back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_cargo_list_item, null);
            holder.flow_number_tv = convertView.findViewById(R.id.flow_number_tv);
            holder.flow_number_status_tv = convertView.findViewById(R.id.flow_number_status_tv);
            holder.weight_tv = convertView.findViewById(R.id.weight_tv);
            holder.channel_tv = convertView.findViewById(R.id.channel_tv);
            holder.money_tv = convertView.findViewById(R.id.money_tv);
            holder.send_date_tv = convertView.findViewById(R.id.send_date_tv);
            holder.pay_type_tv = convertView.findViewById(R.id.pay_type_tv);
            holder.receive_address_tv = convertView.findViewById(R.id.receive_address_tv);
            holder.flow_number_layout = convertView.findViewById(R.id.flow_number_layout);
            holder.item_linear = convertView.findViewById(R.id.item_linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.flow_number_tv.setText("訂單編號:" + list.get(position).getFlow_number());
        holder.flow_number_status_tv.setText(Utils.getCargoTypeDes(list.get(position).getStatus()));
        // Color.parseColor throws IllegalArgumentException for a string it does not recognize.
        // Every status value that reaches this adapter therefore needs a parseable color from
        // Utils.getCargoTypeColor.
        holder.flow_number_status_tv.setTextColor(Color.parseColor(Utils.getCargoTypeColor(list.get(position).getStatus())));
        holder.weight_tv.setText("重量:" + list.get(position).getWeight() + "KG");
        holder.channel_tv.setText("渠道:" + Utils.changeString(list.get(position).getCargo_channel()));
        holder.money_tv.setText("價格:" + list.get(position).getMoney_rmb() + "RMB");
        holder.send_date_tv.setText("派送:" + list.get(position).getSend_time());
        holder.receive_address_tv.setText("提派地址：" + list.get(position).getAddress());

        // The payment line is the pay type, a space, then the order number passed through
        // Utils.changeString. Visibility is set in both branches because a recycled row may still
        // show the line from its previous record.
        if (Utils.isNotEmpty(list.get(position).getPay_type())) {
            holder.pay_type_tv.setVisibility(View.VISIBLE);
            holder.pay_type_tv.setText(list.get(position).getPay_type() + " " + Utils.changeString(list.get(position).getOrder_no()));
        } else {
            holder.pay_type_tv.setVisibility(View.GONE);
        }

        // Listeners are rebound on every call so the captured position matches the record shown
        // now. Only the position is passed, so the caller has to index the same list this adapter
        // holds.
        holder.flow_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemListener.onItemPayClick(position);
            }
        });

        // A tap anywhere on the item area reports onItemLookClick for the same position. A tap on
        // the order-number bar reports onItemPayClick.
        holder.item_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemListener.onItemLookClick(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout flow_number_layout;
        TextView flow_number_tv;
        TextView flow_number_status_tv;
        TextView weight_tv;
        TextView channel_tv;
        TextView money_tv;
        TextView send_date_tv;
        TextView pay_type_tv;
        TextView receive_address_tv;
        LinearLayout item_linear;
    }

    public interface onItemListener {
        public void onItemPayClick(int position);

        public void onItemLookClick(int position);
    }

    public void setOnItemListener(onItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

}
