/*
 * Shows one cell per OrderInfoBean: the label comes from the row position and the background image
 * from the bean's status string.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.model.OrderInfoBean;

import java.util.List;

/**
 * 房间一年的账单历史：12个月份格子，按账单状态显示无账单、待缴、已缴。
 */
public class RoomHostoryAdapter extends BaseAdapter {

    private Context context;
    private List<OrderInfoBean> datalist;

    public RoomHostoryAdapter(Context context, List<OrderInfoBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_hostory, null);
            holder.monthTV = (TextView) convertView.findViewById(R.id.item_room_hostory_month);
            holder.statusIV = (ImageView) convertView.findViewById(R.id.item_room_hostory_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The month comes from the position, not the bean, so datalist must start with January:
        // position 0 shows 1月 and position 11 shows 12月. A thirteenth entry would show 13月.
        holder.monthTV.setText((position + 1) + "月");
        String status = datalist.get(position).getStatus();
        // Calling equals on the literal handles a null status. "pending" shows the waiting image,
        // "finished" the paid image, and null or any other value the no-bill image.
        if ("pending".equals(status)) holder.statusIV.setBackgroundResource(R.drawable.room_hostory_item_wait);
        else if ("finished".equals(status)) holder.statusIV.setBackgroundResource(R.drawable.room_hostory_item_payed);
        else holder.statusIV.setBackgroundResource(R.drawable.room_hostory_item_none);
        return convertView;
    }

    static class ViewHolder {
        private TextView monthTV;
        private ImageView statusIV;
    }
}
