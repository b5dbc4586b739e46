/*
 * Binds each Address in the given list to a row of address_choice_item showing contact name,
 * phone, the joined address and a default badge. getView inflates a row only when no recycled view
 * is offered. It caches the row's four TextViews in a ViewHolder stored as the view's tag and
 * takes them back from the tag on reuse. The list is kept by reference, so its size at each
 * getCount call sets the row count.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.jintian.model.Address;
import com.bririlin.shida.R;

import java.util.List;

/**
 * 選擇收貨地址：聯繫人、電話、地址和默認標記。
 */
public class AddressChoiceAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it points only at the holder of the row being bound in
     * that call.
     */
    private ViewHolder holder;
    private Context context;
    private List<Address> list;

    public AddressChoiceAdapter(Context context, List<Address> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem yields null and getItemId yields 0 for every position; the row data is held only
        // in the list given to the constructor.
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

            convertView = LayoutInflater.from(context).inflate(R.layout.address_choice_item, null);
            holder.receive_name = convertView.findViewById(R.id.receive_name);
            holder.receive_telephone = convertView.findViewById(R.id.receive_telephone);
            holder.receive_address = convertView.findViewById(R.id.receive_address);
            holder.default_button = convertView.findViewById(R.id.default_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Address item = list.get(position);
        // Both branches set visibility because a recycled row keeps the previous row's badge state.
        if (item.getIs_default() == 1) {
            holder.default_button.setVisibility(View.VISIBLE);
        } else {
            holder.default_button.setVisibility(View.GONE);
        }
        holder.receive_name.setText(item.getLink_name());
        holder.receive_telephone.setText(item.getLink_telephone());
        // No separators are added, and a null part prints as "null". For example, parts "A", "B",
        // "C" and "D 1" become "ABCD 1".
        holder.receive_address.setText(item.getProvince() + item.getCity() + item.getCountry() + item.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        TextView receive_name;
        TextView receive_telephone;
        TextView receive_address;
        TextView default_button;
    }

}
