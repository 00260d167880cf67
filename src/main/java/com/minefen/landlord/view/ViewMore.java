/*
 * A row with a label and a value. The label and a grey hint are read once from two XML attributes
 * in the constructor. setRightText later replaces the hint with a value drawn in the app font
 * color. setLeftHint writes the grey hint back, and does nothing when no hint attribute was given.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minefen.landlord.R;

public class ViewMore extends RelativeLayout {

	private RelativeLayout viewMore;
	private TextView informationTV;
	private TextView lableTV;
	private Context mContext;
	private String hintStr;
	
	public ViewMore(Context context) {
		this(context, null);
	}

	public ViewMore(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		// With this as root, inflate attaches the layout and returns the root itself, so viewMore
		// refers to this view.
		viewMore=(RelativeLayout) inflate(context, R.layout.view_more, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.view_more_attr);  
        // Indices 0 and 1 are positions within R.styleable.view_more_attr; either string is null
        // when its attribute is not set.
        hintStr=typedArray.getString(0);  
        String lableStr=typedArray.getString(1);
        // Recycled once both strings are read, since the array must not be used after recycle.
        typedArray.recycle();
        
        informationTV=(TextView) findViewById(R.id.view_more_information);
        lableTV=(TextView) findViewById(R.id.view_more_lable);
        setLeftHint();
        setLableText(lableStr);
	}

	/**
	 * 设置Lable
	 */
	public void setLableText(String lable) {
		lableTV.setText(lable);
	}

	/**
	 * 显示提示文字
	 */
	public void setLeftHint() {
		// A null hint leaves the text and color as the layout defines them.
		if (hintStr != null) {
			informationTV.setText(hintStr);
			informationTV.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * 设置Value
	 */
	public void setRightText(String information) {
		informationTV.setText(information);
		// The color is resolved through the Context given to the constructor.
		informationTV.setTextColor(mContext.getResources().getColor(R.color.app_font_color1));
	}
	
	/**
	 * 根布局的点击事件
	 */
	public void setOnclickListener(OnClickListener listener) {
		// The name differs from View.setOnClickListener only in letter case, so it is a separate
		// method. Because viewMore is this view, the listener covers the whole row.
		viewMore.setOnClickListener(listener);
	}
	
}
