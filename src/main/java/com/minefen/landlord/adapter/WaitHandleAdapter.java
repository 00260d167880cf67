/*
 * Shows one to-do row per WaitHandleBean, each with an electricity button, a water button and a
 * send-bill button. Both meter buttons open EditWaterOEleActivity through startActivityForResult,
 * request code 0 for electricity and 1 for water, with the bean's data and relation id, so the
 * context passed in must be an Activity. A meter counts as done only when its bean is present with
 * a total above zero. When both are done, the send button opens NewBillActivity; otherwise a
 * placeholder view shows instead.
 */
package com.minefen.landlord.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.collectrent.EditWaterOEleActivity;
import com.minefen.landlord.activity.collectrent.NewBillActivity;
import com.minefen.landlord.model.WaitHandleBean;

import java.util.List;

/**
 * 待办事 适配器
 */
public class WaitHandleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<WaitHandleBean> dataList;

    public WaitHandleAdapter(Context context, List<WaitHandleBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_wait_handle, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.item_fragment_wait_handle_name);
            holder.waterCountTV = (TextView) convertView.findViewById(R.id.item_fragment_wait_handle_water_count);
            holder.eleCountTV = (TextView) convertView.findViewById(R.id.item_fragment_wait_handle_ele_count);
            holder.sendTV = (TextView) convertView.findViewById(R.id.item_fragment_wait_handle_send);
            holder.nothingTV = (TextView) convertView.findViewById(R.id.item_fragment_wait_handle_nothing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final because the click listeners below read it when clicked; a null entry skips all
        // binding, leaving whatever a recycled view last showed.
        final WaitHandleBean waitHandleBean = dataList.get(position);
        if(waitHandleBean != null) {
            holder.nameTV.setText(waitHandleBean.getTitle());

            // Example: a total of 0 or a missing electricity bean gives the "计算" label in the main
            // color, while a total of 12 gives "完成" in the secondary font color.
            if(waitHandleBean.getEleBean() != null && waitHandleBean.getEleBean().getTotal() > 0) {
                holder.eleCountTV.setText("完成");
                holder.eleCountTV.setTextColor(context.getResources().getColor(R.color.app_font_color2));
                holder.eleCountTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditWaterOEleActivity.class);
                        intent.putExtra("ele_info", waitHandleBean.getEleBean());
                        // is_water_edit is false and the request code is 0 on the electricity
                        // side; the water side below uses true and 1.
                        intent.putExtra("is_water_edit", false);
                        intent.putExtra("relation_id", waitHandleBean.getRelationId());
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                });
            } else {
                holder.eleCountTV.setText("计算");
                holder.eleCountTV.setTextColor(context.getResources().getColor(R.color.app_color_main));
                holder.eleCountTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditWaterOEleActivity.class);
                        intent.putExtra("is_water_edit", false);
                        // This branch passes the same extras as the done branch; ele_info may be
                        // null here when the bean has no electricity data.
                        intent.putExtra("ele_info", waitHandleBean.getEleBean());
                        intent.putExtra("relation_id", waitHandleBean.getRelationId());
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                });
            }

            // Water mirrors the electricity logic, with water_info, is_water_edit true and request
            // code 1.
            if(waitHandleBean.getWaterBean() != null && waitHandleBean.getWaterBean().getTotal() > 0) {
                holder.waterCountTV.setText("完成");
                holder.waterCountTV.setTextColor(context.getResources().getColor(R.color.app_font_color2));
                holder.waterCountTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditWaterOEleActivity.class);
                        intent.putExtra("water_info", waitHandleBean.getWaterBean());
                        intent.putExtra("is_water_edit", true);
                        intent.putExtra("relation_id", waitHandleBean.getRelationId());
                        ((Activity)context).startActivityForResult(intent, 1);
                    }
                });
            } else {
                holder.waterCountTV.setText("计算");
                holder.waterCountTV.setTextColor(context.getResources().getColor(R.color.app_color_main));
                holder.waterCountTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditWaterOEleActivity.class);
                        intent.putExtra("is_water_edit", true);
                        intent.putExtra("water_info", waitHandleBean.getWaterBean());
                        intent.putExtra("relation_id", waitHandleBean.getRelationId());
                        ((Activity)context).startActivityForResult(intent, 1);
                    }
                });
            }

            // The done state is read back from the label text, so both labels must read exactly
            // "完成" for the send button to appear; changing that wording in either branch hides it.
            if(holder.waterCountTV.getText().toString().trim().equals("完成") &&
                    holder.eleCountTV.getText().toString().trim().equals("完成")) {
                holder.nothingTV.setVisibility(View.GONE);
                holder.sendTV.setVisibility(View.VISIBLE);
                holder.sendTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewBillActivity.class);
                        // The bill screen receives only the relation id.
                        intent.putExtra("relation_id", waitHandleBean.getRelationId());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Until both meters are done, the placeholder replaces the send button; both
                // visibilities are set on each bind so a recycled row does not keep the other
                // state.
                holder.nothingTV.setVisibility(View.VISIBLE);
                holder.sendTV.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and reused through the view tag.
     */
    static class ViewHolder {
        private TextView nameTV;        // 名称
        private TextView waterCountTV;  // 计算水费
        private TextView waterFinishTV; // 水费完成状态显示
        private TextView eleCountTV;    // 计算电费
        private TextView eleFinishTV;   // 电费完成状态显示
        private TextView sendTV;        // 发送账单
        private TextView nothingTV;     // 无任何动作
    }
}
