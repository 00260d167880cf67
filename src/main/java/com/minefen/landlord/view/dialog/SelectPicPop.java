/*
 * Full-screen popup over a translucent backdrop that offers photo, camera and cancel choices, all
 * routed to one caller listener. A touch released above the photo option dismisses it, and the
 * touch listener consumes every touch on the content view.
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

@SuppressLint("ViewConstructor")
public class SelectPicPop extends PopupWindow {
	private View contentView;
	
	public SelectPicPop(Context context, android.view.View.OnClickListener onClickListener) {
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null);
		setContentView(contentView);
		contentView.findViewById(R.id.pop_select_pic_photo).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.pop_select_pic_camre).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.pop_select_pic_cancle).setOnClickListener(onClickListener);
		setAnimationStyle(R.style.popwindow_in_out_anim);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);//半透明效果  
		setBackgroundDrawable(colorDrawable);
		
	//触摸dismiss
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is the photo option's offset within its parent, so a release whose y is
				// smaller than that offset counts as a tap on the dimmed area above the options.
				int height = contentView.findViewById(R.id.pop_select_pic_photo).getTop();
                float y = event.getY();  
                if(event.getAction() == MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }  
                // Returning true consumes all touches, including those that do not dismiss.
                return true;  
			}
		});
		
	}
}
