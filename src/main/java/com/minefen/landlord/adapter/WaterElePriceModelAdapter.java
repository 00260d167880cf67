/*
 * Builds one selectable row per WaterElePriceBean, with a price label and a checked or unchecked
 * icon. The label's unit comes from the cost type and its extra wording from the detail's read
 * type, while the icon follows isSelected.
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
import com.minefen.landlord.model.WaterElePriceBean;
import com.minefen.landlord.model.WaterElePriceModelBean;
import com.minefen.landlord.utils.FormatUtils;

import java.util.List;

/**
 * 水电价格适配器
 */
public class WaterElePriceModelAdapter extends BaseAdapter {

    private Context context;
    private List<WaterElePriceBean> datalist;

    public WaterElePriceModelAdapter(Context context, List<WaterElePriceBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return  datalist.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_model, null);
            holder.labelTV = (TextView) convertView.findViewById(R.id.item_bill_model_lable);
            holder.selectStatuIV = (ImageView) convertView.findViewById(R.id.item_bill_model_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WaterElePriceBean bean = datalist.get(position);
        // "water" uses 吨 as the unit, and any other cost type uses 度; cost_type and read_type must
        // not be null, since equals is called on them.
        if(bean.getCost_type().equals("water")) {
            WaterElePriceModelBean detail = bean.getDetail();
            // The unit price and the read value are both formatted by FormatUtils.getDiceNumber
            // with 2 as its second argument.
            String lableStr = FormatUtils.getDiceNumber(detail.getUnit_price(), 2) + "元/吨";
            // read_type "add" appends a monthly amount added on top, "min" appends a monthly
            // minimum, and any other value leaves only the price; a water row with "min" reads
            // price + "元/吨,每月保底" + value + "吨".
            if (detail.getRead_type().equals("add")) {
                lableStr += ",每月多加" + FormatUtils.getDiceNumber(detail.getRead_value(), 2) + "吨";
            } else if (detail.getRead_type().equals("min")) {
                lableStr += ",每月保底" + FormatUtils.getDiceNumber(detail.getRead_value(), 2) + "吨";
            }
            holder.labelTV.setText(lableStr);
        } else {
            WaterElePriceModelBean detail = bean.getDetail();
            String lableStr = FormatUtils.getDiceNumber(detail.getUnit_price(), 2) + "元/度";
            if (detail.getRead_type().equals("add")) {
                lableStr += ",每月多加" + FormatUtils.getDiceNumber(detail.getRead_value(), 2) + "度";
            } else if (detail.getRead_type().equals("min")) {
                lableStr += ",每月保底" + FormatUtils.getDiceNumber(detail.getRead_value(), 2) + "度";
            }
            holder.labelTV.setText(lableStr);
        }

        // The icon is set on every bind, so a recycled row never keeps the previous row's
        // selection state.
        if(datalist.get(position).isSelected()) holder.selectStatuIV.setImageResource(R.drawable.bill_list_checked_btn);
        else holder.selectStatuIV.setImageResource(R.drawable.bill_list_unchecked_btn);
        return convertView;
    }

    static class ViewHolder {
        private TextView labelTV;
        private ImageView selectStatuIV;
    }
}
