/*
 * Shows bill template entries as rows with a label and a checked or unchecked image taken from
 * each bean's selected flag. The adapter keeps no selection state of its own, so changing a
 * selection means updating the bean and refreshing the list.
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
import com.minefen.landlord.model.BillModelBean;

import java.util.List;

/**
 * 账单模板条目适配器：条目名和选中状态。
 */
public class BillModelItemAdapter extends BaseAdapter {

    private Context context;
    private List<BillModelBean> datalist;

    public BillModelItemAdapter(Context context, List<BillModelBean> datalist) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_model, null);
            holder.labelTV = (TextView) convertView.findViewById(R.id.item_bill_model_lable);
            holder.selectStatuIV = (ImageView) convertView.findViewById(R.id.item_bill_model_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.labelTV.setText(datalist.get(position).getLableStr());
        // Both branches set an image, so a recycled row never keeps the previous row's check mark.
        if (datalist.get(position).isSelected()) holder.selectStatuIV.setImageResource(R.drawable.bill_list_checked_btn);
        else holder.selectStatuIV.setImageResource(R.drawable.bill_list_unchecked_btn);
        return convertView;
    }

    static class ViewHolder {
        private TextView labelTV;
        private ImageView selectStatuIV;
    }
}
