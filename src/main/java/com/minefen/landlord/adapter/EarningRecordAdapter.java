/*
 * Renders wallet records in one of two modes fixed by a constructor flag. In earnings mode a row
 * shows "+" with the amount and title and hides the status label. In the other mode it shows "-"
 * with the amount and a coloured status label. Every row shows the formatted creation date.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.model.WalletRecordBean;
import com.minefen.landlord.utils.FormatUtils;

import java.util.List;

public class EarningRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<WalletRecordBean> recordBeans;
	/**
	 * Overwritten on each getView call, so it holds only the last bound record.
	 */
	private WalletRecordBean record;
	private boolean isEarning=true;
	public EarningRecordAdapter(Context context,boolean isEranings, List<WalletRecordBean> recordBeans) {
		this.mContext = context;
		this.recordBeans = recordBeans;
		this.isEarning=isEranings;
	}

	@Override
	public int getCount() {
		return recordBeans.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_record_lv, null);
			viewHolder.moneyTV = (TextView) convertView.findViewById(R.id.item_record_money);
			viewHolder.progressTV = (TextView) convertView.findViewById(R.id.item_record_progress);
			viewHolder.subjectTV = (TextView) convertView.findViewById(R.id.item_record_subject);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.item_record_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		record = recordBeans.get(position);
		if (record != null) {
			if (isEarning) {
				// INVISIBLE rather than GONE keeps the label's space, so rows in both modes keep
				// the same layout.
				viewHolder.progressTV.setVisibility(View.INVISIBLE);
				viewHolder.moneyTV.setText("+" + record.getMoney());
				viewHolder.subjectTV.setText(record.getTitle());
				
			}else {
				viewHolder.progressTV.setVisibility(View.VISIBLE);
				// Only "closed", "finished" and "pending" set a label. Any other status leaves the
				// text and colour as inflated or from the view's previous row, and a null status
				// throws here.
				if (record.getStatus().equals("closed")) {
					viewHolder.progressTV.setText("已关闭");
					viewHolder.progressTV.setTextColor(mContext.getResources().getColor(R.color.app_font_color1));
				}else if (record.getStatus().equals("finished")) {
					viewHolder.progressTV.setText("完成");
					viewHolder.progressTV.setTextColor(mContext.getResources().getColor(R.color.app_color_main));
				}else if (record.getStatus().equals("pending")) {
					viewHolder.progressTV.setText("正在处理");
					viewHolder.progressTV.setTextColor(mContext.getResources().getColor(R.color.app_font_red));
				}
				// subjectTV is not set in this mode, so it keeps whatever it showed before.
				viewHolder.moneyTV.setText("-" + record.getMoney());
			}
			viewHolder.timeTV.setText(FormatUtils.formatDate(record.getCreated_at()));
		}
		return convertView;
	}

	
	static class ViewHolder{
		TextView moneyTV;
		TextView progressTV;
		TextView subjectTV;
		TextView timeTV;
	}
}
