/*
 * Lists consumption records in rows of consume_item, showing the type description, post time and
 * detail text of each Consume in the given list. A row is inflated only when no recycled view is
 * offered. Its TextViews are cached in a ViewHolder stored as the tag and fetched back from it on
 * reuse, so the holder must stay in step with the layout's ids.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririlin.jintian.model.Consume;
import com.bririlin.shida.R;

import java.util.List;

/**
 * 消費記錄：種類、時間和詳情。
 */
public class ConsumeAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    private List<Consume> list;

    public ConsumeAdapter(Context context, List<Consume> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem yields null and getItemId yields 0 for each position; the record itself is
        // available only from the constructor's list.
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

            convertView = LayoutInflater.from(context).inflate(R.layout.consume_item, null);
            holder.tv_consume_type = convertView.findViewById(R.id.tv_consume_type);
            holder.tv_post_time = convertView.findViewById(R.id.tv_post_time);
            holder.tv_consume_detail = convertView.findViewById(R.id.tv_consume_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Consume item = list.get(position);
        holder.tv_consume_type.setText(item.getConsumeTypeDes());
        holder.tv_post_time.setText(item.getPost_time());
        holder.tv_consume_detail.setText(item.getConsumeDetail());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_consume_type;
        TextView tv_post_time;
        TextView tv_consume_detail;
    }

}
