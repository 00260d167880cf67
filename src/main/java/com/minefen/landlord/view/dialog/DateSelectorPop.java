/*
 * Full-screen popup holding a wheel DatePicker and a confirm button wired to the caller's
 * listener. The caller sets the bound day with setBinderDay. After confirm, it reads either the
 * picked date or the same day one month on, as MM月dd日 text or as milliseconds from FormatUtils.
 * The next-month methods use curDay, not the wheel's day, clamped to the month's length.
 */
package com.minefen.landlord.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.minefen.landlord.R;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.dateselector.DatePicker;

/**
 * <p>
 * <b>日期选择和页面:Wheel日期选择控件</b>
 * </p>
 */
@SuppressLint("ViewConstructor")
public class DateSelectorPop extends PopupWindow{
	
	private View contentView;
	private DatePicker datePicker;
	//已设置的天
	private int curDay=1;
	
	public DateSelectorPop(Context context, View.OnClickListener listener){
		contentView= LayoutInflater.from(context).inflate(R.layout.pop_date_selector, null);
		//加载界面
		setContentView(contentView);
		contentView.findViewById(R.id.pop_date_selector_sure).setOnClickListener(listener);
		datePicker=(DatePicker)contentView.findViewById(R.id.pop_date_selector_date);
		
		//设置进出动画效果
		setAnimationStyle(R.style.popwindow_in_out_anim);
		//屏幕格式
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置背景透明
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(cd);
		// 控件之外的界面也可以点击关闭dialog
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸的y坐标在确定按钮上方时关闭弹窗
				int top = contentView.findViewById(R.id.pop_date_selector_sure).getTop();
				
				//放手
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Releasing a touch above the confirm button's top dismisses the popup;
					// returning true consumes every touch on the content view.
					if(event.getY() < top){
						dismiss();
					}
				}					
				return true;
			}
		});
	}
	
	/**
	 * Sets both curDay and the wheel, so the next-month methods and the picker agree.
	 */
	public void setBinderDay(int day){
		this.curDay=day;
		datePicker.setDateDay(day);
	}
	
	/**
	 * This method is used to 返回所选日期，格式为MM月dd日
	 * @return
	 */
	public String getDateString(){
		
		// The picker's month is zero-based; for example, month 2 and day 5 format as 03月05日.
		int month=datePicker.getMonth()+1;
		int day=datePicker.getBinderDay();
		
		String result="";
		if(month<10){
			result="0"+month+"月";
		}else{
			result=month+"月";
		}
		
		if(day<10){
			result+="0"+day+"日";
		}else{
			result+=day+"日";
		}
		return result;
	}
	
	/**
	 * 返回下一个月对应日期，格式为MM月dd日
	 * @return
	 */
	public String getDateNextMonthString(){
		int year=datePicker.getYear();
		int month=datePicker.getMonth()+1;
		int day=datePicker.getBinderDay();
		// December rolls over to January of the next year before the day count is looked up with
		// the zero-based month.
		if(month==12){
			//添加一个年的值
			year++;
			month=1;
		}else{
			//添加一个月的值
			month++;
		}
		//获取每个月的天数
		int days=FormatUtils.getDateMonthOfDay(year, month-1);
		//如果获取的天数小于已设置的天数，那么天数改变为当月最后一天
		if(days<curDay){
			// For example, with curDay 31 and January picked, February's count is 28 or 29, so day
			// becomes that count; with curDay 15, day stays 15.
			day=days;
		}else{
			day=curDay;
		}
		String result="";
		
		if(month<10){
			result="0"+month+"月";
		}else{
			result=month+"月";
		}
		
		if(day<10){
			result+="0"+day+"日";
		}else{
			result+=day+"日";
		}
		return result;
	}
	
	/**
	 * This method is used to 返回毫秒数格式时间
	 * @return
	 */
	public long getDateMills(){
		int year=datePicker.getYear();
		int month=datePicker.getMonth();
		int day=datePicker.getBinderDay();
		
		return FormatUtils.getDateTime(year, month, day);
	}
	
	/**
	 * This method is used to 返回下一个月对应日期的毫秒数格式时间
	 * @return
	 */
	public long getDateNextMonthMills(){
		
		// Month stays zero-based here. The day count is fetched with month+1 on the unchanged
		// year, and then month 11 wraps to 0 with the year advanced.
		int year=datePicker.getYear();
		int month=datePicker.getMonth();
		int day=datePicker.getBinderDay();
		
		//获取每个月的天数
		int days=FormatUtils.getDateMonthOfDay(year, month+1);
		//如果获取的天数小于已设置的天数，那么天数改变为当月最后一天
		if(days<curDay){
			day=days;
		}else{
			day=curDay;
		}
		
		if(month==11){
			year++;
			month=0;
		}else{
			month++;
		}
		
		return FormatUtils.getDateTime(year, month, day);
	}
	
	
}
