/*
 * Lets the user pick a day of the month from a single-choice grid of 31 cells, with a cancel view
 * wired to the caller's listener. Callers attach an item-click listener and read the pick through
 * getSelectPosition. They can mark one cell for highlighting through setSelectPosition, which the
 * inner adapter applies each time it binds a cell.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.minefen.landlord.R;

public class SelectDateDialog extends Dialog {
	private GridView dataList;
	/**
	 * Holds the last value returned by getSelectPosition, as a 1-based day.
	 */
	private int selectPosition = 1;
	private MyAdapter adapter;
	
	public SelectDateDialog(Context context, android.view.View.OnClickListener onClickListener) {
		super(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		dataList = (GridView) view.findViewById(R.id.select_date_gridview);
		dataList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// A fully transparent selector leaves cell backgrounds to the adapter's drawables.
		dataList.setSelector(new ColorDrawable(0));
		view.findViewById(R.id.select_date_cancle).setOnClickListener(onClickListener);
		
		if (adapter == null) {
			adapter = new MyAdapter(context);
		}

		dataList.setAdapter(adapter);
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemClickListener listener) {
		dataList.setOnItemClickListener(listener);
	}
	
	public int getSelectPosition() {
		// Converts the grid's 0-based checked index to a day number, so index 4 gives day 5; with
		// nothing checked the grid reports -1 and this returns 0.
		selectPosition = dataList.getCheckedItemPosition() + 1;
		return selectPosition;
	}
	
	/**
	 * Takes a 0-based cell index, so day 5 is index 4; the highlight appears when the grid next
	 * binds that cell.
	 */
	public void setSelectPosition(int position) {
		if (adapter != null) {
			adapter.setSelectPosition(position);
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * -1 matches no cell, so no cell is highlighted until a position is set.
		 */
		private int tempPosition = -1;
		
		public MyAdapter(Context context) {
			mContext = context;
		}
		
		public void setSelectPosition(int position) {
			tempPosition = position;
		}
		
		@Override
		public int getCount() {
			return 31;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar, null);
			}
				TextView dayTV = (TextView) convertView.findViewById(R.id.item_calendar_day);
				// Cell index 0 shows "1" and index 30 shows "31".
				dayTV.setText((position + 1) + "");
				
				if (position == tempPosition) {
					dayTV.setBackgroundResource(R.drawable.house_doorplate_selected_bg);
				} else {
					dayTV.setBackgroundResource(R.drawable.selector_calendar_bg);
				}
			return convertView;
		}
	}
	
}
