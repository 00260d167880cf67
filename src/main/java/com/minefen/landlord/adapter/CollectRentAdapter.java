/*
 * Shows RelationsBean rows with their title and trade day, coloured by a mode given at
 * construction. Row views are inflated once and their children cached in a ViewHolder on the
 * view's tag.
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
import com.minefen.landlord.model.RelationsBean;

import java.util.List;

public class CollectRentAdapter extends BaseAdapter {

	/**
	 * TYPE_ONE uses the main colour and hides the arrow, and TYPE_TWO uses orange and shows it.
	 * TYPE_THREE matches no case, so the colour and arrow stay as inflated or as last set on a
	 * recycled view.
	 */
	public static final int TYPE_ONE = 0;
	public static final int TYPE_TWO = 1;
	public static final int TYPE_THREE = 2;
	
	private int type=TYPE_ONE;
	
	private List<RelationsBean> dataList;
	private Context mContext;

	public CollectRentAdapter(Context context, List<RelationsBean> list,int type) {
		this.dataList = list;
		this.mContext = context;
		this.type=type;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_house_rent, null);
			viewHolder.houseNumberTV = (TextView) convertView.findViewById(R.id.all_house_rent_number);
			viewHolder.dateTV = (TextView) convertView.findViewById(R.id.all_house_rent_date);
			viewHolder.itemImg=(ImageView) convertView.findViewById(R.id.all_house_rent_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RelationsBean bean = dataList.get(position);
		if (bean != null) {
			viewHolder.houseNumberTV.setText(bean.getTitle());
			// A null or empty trade date shows the "not set" placeholder; otherwise the day gets a
			// suffix, so "15" shows as "15号".
			if (bean.getTrade_date()!=null&&!bean.getTrade_date().equals("")) {
				viewHolder.dateTV.setText(bean.getTrade_date()+"号");
			}else {
				viewHolder.dateTV.setText("未设置");
			}
			switch (type) {
			case TYPE_ONE:
				viewHolder.dateTV.setTextColor(mContext.getResources().getColor(R.color.app_color_main));
				viewHolder.itemImg.setVisibility(View.GONE);
				break;
			case TYPE_TWO:
				viewHolder.dateTV.setTextColor(mContext.getResources().getColor(R.color.app_font_orange));
				viewHolder.itemImg.setVisibility(View.VISIBLE);
				break;
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView houseNumberTV;
		TextView dateTV;
		ImageView itemImg;
	}

}
