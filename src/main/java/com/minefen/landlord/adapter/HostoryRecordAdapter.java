/*
 * Shows past rent orders with their total, title and a payment-state label, using a ViewHolder
 * kept in each row's tag.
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
 * 历史入账
 */
public class HostoryRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderInfoBean> orderInfoBeans;

	public HostoryRecordAdapter(Context mContext, List<OrderInfoBean> orderInfoBeans) {
		super();
		this.mContext = mContext;
		this.orderInfoBeans = orderInfoBeans;
	}

	@Override
	public int getCount() {
		return orderInfoBeans.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_hostory_record, null);
			viewHolder.recordIV = (ImageView) convertView.findViewById(R.id.item_hostory_record_img);
			viewHolder.moreIV = (ImageView) convertView.findViewById(R.id.item_hostory_record_more);
			viewHolder.rentTV = (TextView) convertView.findViewById(R.id.item_hostory_record_rent);
			viewHolder.roomTV = (TextView) convertView.findViewById(R.id.item_hostory_record_room);
			viewHolder.payTV = (TextView) convertView.findViewById(R.id.item_hostory_record_pay);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderInfoBean orderInfoBean=orderInfoBeans.get(position);
		if (orderInfoBean!=null) {
			viewHolder.rentTV.setText("￥"+orderInfoBean.getTotal());
			viewHolder.roomTV.setText(orderInfoBean.getTitle());
			// "finished" shows as paid and "pending" as not yet paid; every other status,
			// including unknown ones, shows as waiting for payment. A null status throws.
			if (orderInfoBean.getStatus().equals("finished")) {
				viewHolder.payTV.setText("已交租");
			}else if (orderInfoBean.getStatus().equals("pending")) {
				viewHolder.payTV.setText("尚未支付");
			}else {
				viewHolder.payTV.setText("等待支付");
			}
		}
		return convertView;
	}

	/**
	 * Cached child views; getView sets only the three text views, and the two images stay as
	 * inflated.
	 */
	static class ViewHolder {
		ImageView recordIV;
		ImageView moreIV;
		TextView rentTV;
		TextView roomTV;
		TextView payTV;
	}
}
