/*
 * Hosts a two-page editor for water or electricity charges. Page 0 holds the count-based fragment
 * and page 1 the money-based fragment, switched by swiping or by tapping the two tab labels. The
 * is_water_edit extra decides the title and icons. When the matching water_info or ele_info extra
 * is present, it is kept in waterEleInfo and opens the money page if its count_type is 1. Tab
 * highlighting is rebuilt on every page change by resetting both tabs and then marking the
 * selected one.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.fragment.WaterEleCountFragment;
import com.minefen.landlord.fragment.WaterEleMoneyFragment;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.view.UnderLineView;
import com.minefen.landlord.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

//编辑水费或者电费
public class EditWaterOEleActivity extends FragmentActivity implements View.OnClickListener{

	private ViewTitle titleVT;
	private UnderLineView underLineView;

	private TextView countTV;
	private TextView moneyTV;

	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentList;

	private WaterEleMoneyFragment moneyFragment;
	private WaterEleCountFragment countFragment;

	/**
	 * Public state filled from the Intent in onCreate; waterEleInfo stays null when no info extra
	 * was passed.
	 */
	public boolean isWaterEdit = true;
	public WaterEleBean waterEleInfo;
	public String relationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_water_ele);

		titleVT = (ViewTitle)findViewById(R.id.edit_water_ele_title);
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		countTV = (TextView)findViewById(R.id.edit_water_ele_count);
		moneyTV = (TextView)findViewById(R.id.edit_water_ele_money);
		// getExtras() must be non-null here; an absent flag reads as false, which selects
		// electricity mode.
		isWaterEdit = this.getIntent().getExtras().getBoolean("is_water_edit");

		underLineView = (UnderLineView)findViewById(R.id.edit_water_ele_underline);
		underLineView.setImageSrc(R.drawable.under_line_blue);
		underLineView.setPixMatch(this,2);

		countTV.setOnClickListener(this);
		moneyTV.setOnClickListener(this);

		viewPager = (ViewPager)findViewById(R.id.edit_water_ele_content);

		fragmentList = new ArrayList<Fragment>();
		moneyFragment = new WaterEleMoneyFragment();
		countFragment = new WaterEleCountFragment();
		// The list order fixes the page indexes that onClick and onPageSelected rely on: count at
		// 0, money at 1.
		fragmentList.add(countFragment);
		fragmentList.add(moneyFragment);
		viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// The underline position is 1-based, hence arg0+1.
				underLineView.setLineAnimation(arg0+1);
				initItemStatus();
				if(arg0==0){
					countTV.setTextColor(getResources().getColor(R.color.app_color_main));
					Drawable drawable=null;
					if(isWaterEdit){
						drawable = getResources().getDrawable(R.drawable.square_icon_press);
					}else{
						drawable = getResources().getDrawable(R.drawable.degree_of_press);
					}
					// setCompoundDrawables draws with the drawable's own bounds, so the bounds are
					// first set from its minimum size; without them the icon would not be drawn at
					// that size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					countTV.setCompoundDrawables(null, drawable, null, null);
				}else if(arg0==1){
					moneyTV.setTextColor(getResources().getColor(R.color.app_color_main));
					Drawable drawable = getResources().getDrawable(R.drawable.money_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					moneyTV.setCompoundDrawables(null,drawable,null,null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		relationId = this.getIntent().getExtras().getString("relation_id");

		if(isWaterEdit){
			titleVT.setTitleText("水费");
			if(this.getIntent().getExtras().getSerializable("water_info")!=null) {
				waterEleInfo = (WaterEleBean) this.getIntent().getExtras().getSerializable("water_info");
				if(waterEleInfo.getCount_type()==1){
					// Switching after the listener is attached lets the page-change callback apply
					// the money tab's highlight.
					viewPager.setCurrentItem(1);
				}
			}
		}else{
			titleVT.setTitleText("电费");
			// Electricity mode relabels the count tab and gives it the pressed per-degree icon,
			// since page 0 is the starting page.
			countTV.setText("按度计算");
			Drawable drawable = getResources().getDrawable(R.drawable.degree_of_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			countTV.setCompoundDrawables(null,drawable,null,null);
			if(this.getIntent().getExtras().getSerializable("ele_info")!=null) {
				waterEleInfo = (WaterEleBean) this.getIntent().getExtras().getSerializable("ele_info");
				if(waterEleInfo.getCount_type()==1){
					viewPager.setCurrentItem(1);
				}
			}
		}
	}



	/**
	 * Resets both tabs to the normal colour and unpressed icons, choosing the count icon by
	 * isWaterEdit; onPageSelected then highlights only the selected tab.
	 */
	private void initItemStatus(){
		countTV.setTextColor(getResources().getColor(R.color.app_font_color1));
		moneyTV.setTextColor(getResources().getColor(R.color.app_font_color1));

		Drawable drawable = null;
		if(isWaterEdit){
			drawable = getResources().getDrawable(R.drawable.square_icon);
		}else{
			drawable = getResources().getDrawable(R.drawable.degree_of);

		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		countTV.setCompoundDrawables(null,drawable,null,null);

		drawable=getResources().getDrawable(R.drawable.money);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		moneyTV.setCompoundDrawables(null,drawable,null,null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit_water_ele_count:
			viewPager.setCurrentItem(0);
			break;
		case R.id.edit_water_ele_money:
			viewPager.setCurrentItem(1);
			break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the count fragment; the money fragment receives none from
		// here.
		if(countFragment!=null) {
			countFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	private class ViewPageAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragmentList;
		public ViewPageAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList=fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {

			// Returns the prebuilt fragment at that index instead of creating a new one.
			return fragmentList.get(arg0);

		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
