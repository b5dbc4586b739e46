/*
 * Binds a list of Address records to list rows, each showing the contact name, phone, a joined
 * address and a default marker. Rows are recycled through a ViewHolder stored as the row's tag, so
 * every call to getView rebinds every field. Tapping a row's edit area passes that record's id to
 * the listener given to setOnItemEditListener, which has to be set before any tap.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.jintian.model.Address;
import com.bririlin.shida.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<Address> list;
    private onItemEditListener mOnItemEditListener;

    public AddressAdapter(Context context, List<Address> list) {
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

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // child views are found once and cached in the tag. Later reuse skips these lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_address_list_item, null);
            holder.receive_name = convertView.findViewById(R.id.receive_name);
            holder.receive_telephone = convertView.findViewById(R.id.receive_telephone);
            holder.receive_address = convertView.findViewById(R.id.receive_address);
            holder.edit_layout = convertView.findViewById(R.id.edit_layout);
            holder.default_button = convertView.findViewById(R.id.default_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is attached on every bind, not only at inflation, so a recycled row reports
        // the id of the record it now shows and not the one it was first built for.
        holder.edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemEditListener.onEditClick(list.get(position).getId());
            }
        });


        // Both branches set visibility because a recycled row keeps the state its previous record
        // left. Only is_default equal to 1 shows the marker.
        if (list.get(position).getIs_default() == 1) {
            holder.default_button.setVisibility(View.VISIBLE);
        } else {
            holder.default_button.setVisibility(View.GONE);
        }

        holder.receive_name.setText(list.get(position).getLink_name());
        holder.receive_telephone.setText(list.get(position).getLink_telephone());
        // The four parts are joined with no separator, so province "A", city "B", country "C" and
        // address "D" display as "ABCD".
        holder.receive_address.setText(list.get(position).getProvince() + list.get(position).getCity() + list.get(position).getCountry() + list.get(position).getAddress());
        return convertView;
    }

    private static class ViewHolder {
        TextView receive_name;
        TextView receive_telephone;
        TextView receive_address;
        LinearLayout edit_layout;
        TextView default_button;
    }

    public interface onItemEditListener {
        public void onEditClick(int id);
    }

    public void setOnItemEditListener(onItemEditListener mOnItemEditListener) {
        this.mOnItemEditListener = mOnItemEditListener;
    }

}
