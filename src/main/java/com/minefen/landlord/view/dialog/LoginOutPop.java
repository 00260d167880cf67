/*
 * Full-screen logout confirmation popup. Cancel and confirm both go to the caller's listener, and
 * releasing a touch above the prompt area dismisses it.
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

/**
 * <p>
 * <b>退出登录，确定界面</b>
 * </p>
 */
@SuppressLint("ViewConstructor")
public class LoginOutPop extends PopupWindow{
	
	private View contentView;
	
	public LoginOutPop(Context context, View.OnClickListener listener){
		contentView= LayoutInflater.from(context).inflate(R.layout.pop_login_out, null);
		//加载界面
		setContentView(contentView);
		// The popup never dismisses itself on these taps; the listener decides what to do by view
		// id.
		contentView.findViewById(R.id.pop_login_out_cancle).setOnClickListener(listener);
		contentView.findViewById(R.id.pop_login_out_do).setOnClickListener(listener);
		//设置进出动画效果
		setAnimationStyle(R.style.popwindow_in_out_anim);
		//屏幕格式
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置背景透明
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(cd);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸的y坐标在提示区域上方时关闭弹窗
				int top = contentView.findViewById(R.id.pop_login_out_intro).getTop();
				
				//放手
				if(event.getAction() == MotionEvent.ACTION_UP){
					// The event's y is compared with the intro view's top, so only releases above
					// the prompt close the popup; returning true consumes every touch on the
					// content view.
					if(event.getY() < top){
						dismiss();
					}
				}					
				return true;
			}
		});
		
	}
	
}
