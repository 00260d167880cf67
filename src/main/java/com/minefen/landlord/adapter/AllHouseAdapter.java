/*
 * Binds RelationsBean records to rows that show a title, a trade day and a count of days until
 * that day. Each row caches its views in a ViewHolder stored in its tag, so recycled rows skip the
 * findViewById lookups. The count is the trade day minus the day value FormatUtils gives for the
 * current time. It wraps into next month when the record's this_month_order flag is "1", and it
 * turns red when three days or fewer remain.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.utils.FormatUtils;

import java.util.Calendar;
import java.util.List;

public class AllHouseAdapter extends BaseAdapter {

	private Context context;

	// 存储对象
	private List<RelationsBean> dataList;

	public AllHouseAdapter(Context context, List<RelationsBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RelationsBean, so callers must index dataList
		// themselves.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_all_house, null);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.item_all_house_name);
			holder.dateTV = (TextView) convertView
					.findViewById(R.id.item_all_house_date);
			holder.daysTV = (TextView) convertView
					.findViewById(R.id.item_all_house_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelationsBean relationsBean = dataList.get(position);
		if (relationsBean != null) {
			holder.nameTV.setText(relationsBean.getTitle());
			// A null or empty trade date shows 未设置 and clears the count, so a recycled row keeps
			// no stale number.
			if(relationsBean.getTrade_date() != null && !relationsBean.getTrade_date().equals("")){
				holder.dateTV.setText(relationsBean.getTrade_date() + "号");
				// The trade date must be numeric text. Example: trade day 5 and a current day of
				// 20 give 5 - 20 = -15.
				int days =
						Integer.valueOf(relationsBean.getTrade_date())
								- Integer.valueOf(FormatUtils.getDateDay(System
										.currentTimeMillis()
										+ ""));
				if(relationsBean.getThis_month_order().equals("1")){
					Calendar c = Calendar.getInstance();
					// 得到这个月的最后一天。
					int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
					// When the flag is "1" and the day has already passed, days becomes the days
					// left in this month plus the trade day; in a 30-day month that is 30 - 20 + 5
					// = 15. Without the flag, the negative value is kept.
					if(days < 0){
						days =
								last
										- Integer.valueOf(FormatUtils.getDateDay(System
												.currentTimeMillis()
												+ "")) + Integer.valueOf(relationsBean.getTrade_date());
					}
				}
				// Negative counts also pass this test, so overdue rows are red too.
				if (days <= 3) {
					holder.daysTV.setTextColor(context.getResources().getColor(
							R.color.app_font_red));
				} else {
					holder.daysTV.setTextColor(context.getResources().getColor(
							R.color.app_font_color1));
				}
				holder.daysTV.setText(days + "天");
			}else{
				holder.dateTV.setText("未设置");
				holder.daysTV.setText("");
			}
			holder.dateTV.setTextColor(context.getResources().getColor(
					R.color.app_color_main));
		}

		return convertView;
	}

	static class ViewHolder {
		TextView nameTV;
		TextView dateTV;
		TextView daysTV;

	}

}
