/*
 * Lists orders with a day count derived from their creation and deadline dates, plus an icon that
 * drafts an SMS reminder. The is_urged flag picks, per row, either the clickable remind icon or
 * the already-reminded icon with no listener.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.utils.FormatUtils;

import java.util.List;

public class CollectRentOrderAdapter extends BaseAdapter {

	private List<OrderInfoBean> dataList;
	private Context mContext;

	public CollectRentOrderAdapter(Context context, List<OrderInfoBean> list) {
		this.dataList = list;
		this.mContext = context;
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

	/**
	 * position is final because the click listener captures it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_house_rent, null);
			viewHolder.houseNumberTV = (TextView) convertView.findViewById(R.id.all_house_rent_number);
			viewHolder.dateTV = (TextView) convertView.findViewById(R.id.all_house_rent_date);
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.all_house_rent_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderInfoBean bean = dataList.get(position);
		if (bean != null) {
			viewHolder.houseNumberTV.setText(bean.getTitle());
			// Subtracts the two getDateDay values. A negative result has 31 added, so values 5 and
			// 28 give -23, shown as 8天.
			int intervalDay =FormatUtils.getDateDay(bean.getDeadline())-FormatUtils.getDateDay(bean.getCreated_at());
			if (intervalDay>=0) {
				viewHolder.dateTV.setText(intervalDay + "天");
			}else {
				// 跨月时按31天补齐
				viewHolder.dateTV.setText(intervalDay+31 + "天");
			}
			viewHolder.dateTV.setTextColor(mContext.getResources().getColor(R.color.app_font_red));
			viewHolder.itemImg.setVisibility(View.VISIBLE);
			// "0" gives the clickable remind icon; any other value gives the reminded icon.
			// getIs_urged() is compared without a null check.
			if (bean.getIs_urged().equals("0")) {
				viewHolder.itemImg.setImageResource(R.drawable.press_for_rent);
				viewHolder.itemImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						urgeRent(bean,position);
					}
				});
			}else {
				viewHolder.itemImg.setImageResource(R.drawable.already_for_rent);
				// Cleared so a recycled view that had the remind listener does not keep it on an
				// already-reminded row.
				viewHolder.itemImg.setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * Drafts a fixed reminder in the SMS app for the tenant's phone number; the user still sends
	 * it.
	 */
	private void urgeRent(OrderInfoBean infoBean,int position) {
		String phoneNumber = infoBean.getTenant().getPhone_number(); 
        Uri smsToUri = Uri.parse("smsto:"+phoneNumber);  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
        intent.putExtra("sms_body","请尽快续交本月房租");
        mContext.startActivity(intent);
	}
	
	static class ViewHolder {
		TextView houseNumberTV;
		TextView dateTV;
		ImageView itemImg;
	}

}
