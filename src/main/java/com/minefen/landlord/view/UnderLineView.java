/*
 * A full-width underline indicator. setPixMatch sizes the line image to the screen width divided
 * by the item count and makes it visible. setLineAnimation then slides the image sideways to the
 * slot of a chosen item. The last target offset is kept between calls, so each slide starts where
 * the previous one ended. setPixMatch must run first: until then itemWidth is zero and every slide
 * target is zero.
 */
package com.minefen.landlord.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minefen.landlord.R;

public class UnderLineView extends LinearLayout {
	
	private ImageView lineImg;
	
	private Animation animation;
	/**
	 * Start x, in pixels, of the next slide; after each animation it is set to that animation's
	 * target.
	 */
	private float lastPostion=0;
	private float moveToPostion=0;
	/**
	 * Width of one slot in pixels, set by setPixMatch.
	 */
	private float itemWidth=0;
	
	
	public UnderLineView(Context context){
		this(context,null);
	}
	
	public UnderLineView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public UnderLineView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_item_under_line, this);
		lineImg=(ImageView) findViewById(R.id.item_under_line_img);
	}

	public void setImageSrc(int resId) {
		lineImg.setImageResource(resId);
	}
	
	public void setLineAnimation(int currentItem) {
		// Items count from 1 here: with itemWidth 270, currentItem 3 gives 540 and currentItem 1
		// gives 0.
		moveToPostion = (currentItem - 1) * itemWidth;
		animation = new TranslateAnimation(lastPostion, moveToPostion, 0, 0);
		animation.setDuration(100);
		// Keeps the image at the end offset once the 100 ms slide finishes, instead of snapping
		// back to its layout position.
		animation.setFillAfter(true);
		
		lineImg.startAnimation(animation);
        lastPostion = moveToPostion;
	}
	
	public void setPixMatch(Activity mActivity,int itemNum) {
		//底线宽度为屏幕宽度按条目数均分
		DisplayMetrics displayMetrics = new DisplayMetrics();   
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;  
		// Float division, so 1080 px over 4 items gives 270.0.
		itemWidth=screenWidth/(itemNum*1.0f);
		LinearLayout.LayoutParams params=(LayoutParams) lineImg.getLayoutParams();
		// The int cast drops any fractional pixel, so 1080 over 7 items gives a 154 px line.
		params.width =(int) itemWidth;
		lineImg.setLayoutParams(params);
		lineImg.setVisibility(View.VISIBLE);
	}
}
