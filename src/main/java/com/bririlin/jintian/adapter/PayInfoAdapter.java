/*
 * Lists bank payment accounts, one row of pay_info_item per PayInfo, showing bank, holder name and
 * account number, each behind a fixed label. Recycled rows are rebound through the ViewHolder
 * cached in their tag; a new row costs one inflate and three lookups.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.jintian.model.PayInfo;
import com.bririlin.shida.R;

import java.util.List;

/**
 * 銀行支付信息：銀行、戶名和賬號。
 */
public class PayInfoAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<PayInfo> list;

    public PayInfoAdapter(Context context, List<PayInfo> list) {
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

            convertView = LayoutInflater.from(context).inflate(R.layout.pay_info_item, null);
            holder.tv_bank_name = convertView.findViewById(R.id.tv_bank_name);
            holder.tv_account_name = convertView.findViewById(R.id.tv_account_name);
            holder.tv_account_number = convertView.findViewById(R.id.tv_account_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayInfo item = list.get(position);
        // Labels are joined by plain concatenation, so a null field shows as, for example,
        // "銀行：null".
        holder.tv_bank_name.setText("銀行：" + item.getBank_name());
        holder.tv_account_name.setText("戶名：" + item.getAccount_name());
        holder.tv_account_number.setText("賬號：" + item.getAccount_number());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_bank_name;
        TextView tv_account_name;
        TextView tv_account_number;
    }

}
