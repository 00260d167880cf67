/*
 * Binds OrderInfoBean bills to list rows showing the title, total, creation time and a
 * payment-status badge, with the row's views cached in a ViewHolder stored in its tag. The first
 * row gets its own background. The status string chooses the badge text, the badge background and
 * whether the active icon is visible.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.utils.FormatUtils;

import java.util.List;

/**
 * 账单adapter
 */
public class BillAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared across getView calls; it holds whichever bill was bound last.
	 */
	private OrderInfoBean bean;

	// 存储对象
	private List<OrderInfoBean> orderInfoBeans;
	private View lineView;

	public BillAdapter(Context mContext, List<OrderInfoBean> orderInfoBeans) {
		this.mContext = mContext;
		this.orderInfoBeans = orderInfoBeans;
	}

	@Override
	public int getCount() {
		return orderInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the OrderInfoBean; callers must index orderInfoBeans
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell bills apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_bill, null);
			viewHolder.backgroundLL = (LinearLayout) convertView.findViewById(R.id.item_bill_background);
			viewHolder.roomSytleTV = (TextView) convertView.findViewById(R.id.item_bill_room_style);
			viewHolder.paySytleTV = (TextView) convertView.findViewById(R.id.item_bill_pay_statu);
			viewHolder.totalTV = (TextView) convertView.findViewById(R.id.item_bill_total);
			viewHolder.activeIV = (ImageView) convertView.findViewById(R.id.item_bill_active);
			viewHolder.detailRL = (RelativeLayout) convertView.findViewById(R.id.item_bill_detail);
			viewHolder.createAtTV = (TextView) convertView.findViewById(R.id.item_bill_created_at);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bean = orderInfoBeans.get(position);
		if (bean != null) {
			// Position 0 uses the first-item background, and every other row is reset to the
			// normal one so a recycled view does not carry it over.
			if (position == 0) {
				viewHolder.backgroundLL.setBackgroundResource(R.drawable.bill_item_first_bg2);
			} else {
				viewHolder.backgroundLL.setBackgroundResource(R.drawable.bill_item_bg2);
			}

			viewHolder.totalTV.setText(bean.getTotal());
			viewHolder.roomSytleTV.setText(bean.getTitle());

			// created_at goes through FormatUtils.formatDate before it is shown.
			viewHolder.createAtTV.setText(FormatUtils.formatDate(bean.getCreated_at()));
			// Each branch sets the badge background, the text and the icon's visibility, so a
			// recycled row never keeps an earlier bill's status. Only "pending" shows the active
			// icon. "finished" shows as paid, and any other status, including unknown ones, shows
			// as unpaid.
			if (bean.getStatus().equals("pending")) {
				viewHolder.paySytleTV.setBackgroundResource(R.drawable.rent_timeline_unpaid_bg);
				viewHolder.paySytleTV.setText("待支付");
				viewHolder.activeIV.setVisibility(View.VISIBLE);
			} else if (bean.getStatus().equals("finished")) {
				viewHolder.paySytleTV.setBackgroundResource(R.drawable.rent_timeline_paid_bg);
				viewHolder.paySytleTV.setText("已支付");
				viewHolder.activeIV.setVisibility(View.GONE);
			} else {
				viewHolder.paySytleTV.setBackgroundResource(R.drawable.rent_timeline_fail_bg);
				viewHolder.paySytleTV.setText("未支付");
				viewHolder.activeIV.setVisibility(View.GONE);
			}

		}

		return convertView;
	}
	
	public View getChildLine(){
		return lineView;
	}

	static class ViewHolder {
		LinearLayout backgroundLL;
		TextView roomSytleTV;
		TextView paySytleTV;
		TextView totalTV;
		TextView createAtTV;
		ImageView activeIV;
		RelativeLayout detailRL;
	}

}
