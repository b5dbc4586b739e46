/*
 * Shows tracking entries as rows of logistics_info_item, each with the entry's time and content
 * text, taken from the list by position. A ViewHolder with the two TextViews rides on each row's
 * tag, so a recycled row is rebound without new findViewById lookups. Entries appear in list
 * order; nothing here sorts them.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.jintian.model.LogisticsInfo;
import com.bririlin.shida.R;

import java.util.List;

/**
 * 物流信息：時間和內容。
 */
public class LogisticsInfoAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<LogisticsInfo> list;

    public LogisticsInfoAdapter(Context context, List<LogisticsInfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Follows the current size of the list given to the constructor, which is kept by
        // reference.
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

            // With no parent passed to inflate, layout_ attributes on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.logistics_info_item, null);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_context = convertView.findViewById(R.id.tv_context);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogisticsInfo item = list.get(position);
        holder.tv_time.setText(item.getTime());
        holder.tv_context.setText(item.getContext());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_time;
        TextView tv_context;
    }

}
