/*
 * A title bar with a centre title and a left and a right slot. Each slot is a frame holding a text
 * and an image, and the setters show only one of the two at a time. Setting text or an image
 * switches the other to GONE. Empty text or resource id 0 leaves the slot unchanged. The
 * visibility setters hide a whole slot with INVISIBLE, and click listeners attach to the slot
 * frame, not to its text or image.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;

public class ViewTitle extends LinearLayout {

	private TextView centerTV;
	private FrameLayout leftFL;
	private FrameLayout rightFL;
	private TextView leftTV;
	private ImageView leftImg;
	private TextView rightTV;
	private ImageView rightImg;
	private LinearLayout titleLL;

	public ViewTitle(Context context) {
		this(context, null);
	}

	public ViewTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_title, this);

		titleLL = (LinearLayout) findViewById(R.id.view_title);
		leftFL = (FrameLayout) findViewById(R.id.view_tilte_left);
		leftTV = (TextView) findViewById(R.id.view_title_left_text);
		leftImg = (ImageView) findViewById(R.id.view_title_left_img);
		centerTV = (TextView) findViewById(R.id.view_title_center);
		rightFL = (FrameLayout) findViewById(R.id.view_title_right);
		rightTV = (TextView) findViewById(R.id.view_title_right_text);
		rightImg = (ImageView) findViewById(R.id.view_title_right_img);
	}

	public void setTitleBackgroundColor(int colorId) {
		// setBackgroundColor takes an ARGB color value, so pass a resolved color rather than an
		// R.color id.
		titleLL.setBackgroundColor(colorId);
	}

	/**
	 * 设置左侧的文字
	 * @param name
	 */
	public void setTitleLeftText(String name) {
		// Null or empty text leaves the current text and image as they are.
		if (name != null && !name.equals("")) {
			leftTV.setText(name);
			leftTV.setVisibility(View.VISIBLE);
			leftImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧的图标
	 * @param resId
	 */
	public void setTitleLeftImg(int resId) {
		// Id 0 is never a valid resource, so it serves as "no image" and leaves the slot
		// unchanged.
		if (resId != 0) {
			leftTV.setVisibility(View.GONE);
			leftImg.setVisibility(View.VISIBLE);
			leftImg.setImageResource(resId);
		}
	}
	
	/**
	 * 设置右侧的文字
	 * @param text
	 */
	public void setTitleRightText(String text) {
		if(text!=null&&!text.equals("")){
			rightTV.setText(text);
			rightTV.setVisibility(View.VISIBLE);
			rightImg.setVisibility(View.GONE);
		}
	}

	public void setTitleRightVisiable(boolean isVisible) {

		// INVISIBLE rather than GONE, so the hidden frame still takes its space in the layout.
		if (isVisible) {
			rightFL.setVisibility(View.VISIBLE);
		} else {
			rightFL.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitleLeftVisiable(boolean isVisible) {
		if (isVisible) {
			leftFL.setVisibility(View.VISIBLE);
		} else {
			leftFL.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置右侧图片
	 */
	public void setTitleRightImg(int resId) {
		// The right-side counterpart of setTitleLeftImg: id 0 changes nothing, otherwise the text
		// is removed and the image is shown.
		if (resId != 0) {
			rightTV.setVisibility(View.GONE);
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(resId);
		}
	}
	
	/**
	 * 设置标题的内容
	 */
	public void setTitleText(String text) {
		// Unlike the side setters, this writes null or empty text straight through.
		centerTV.setText(text);
	}
	
	/**
	 * 设置左侧点击事件
	 * @param listener
	 */
	public void setTitleLeftClickListener(OnClickListener listener){
		// Set on the frame, so a tap anywhere in the slot triggers the listener, whichever child
		// is showing.
		leftFL.setOnClickListener(listener);
	}
	
	/**
	 * 设置右侧点击事件
	 * @param listener
	 */
	public void setTitleRightClickListener(OnClickListener listener){
		// The same as the left side: this covers the whole right frame, text or image.
		rightFL.setOnClickListener(listener);
	}
}
