/*
 * Shows the rent collection screen as four tabs (all houses, pending, awaiting payment, paid),
 * each backed by a fragment in a ViewPager. The label text views switch pages and also show counts
 * through the public setTextNNumber setters. On the pending page a title button opens a day
 * picker; the chosen day is sent to the server and, on success, saved locally and used to reload
 * the pending fragment. Incoming custom IM messages with code 9 go through onReceived and mHandler
 * to show a red point, and opening the paid page hides it again.
 */
package com.minefen.landlord.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.fragment.AllHouseFragment;
import com.minefen.landlord.fragment.AlreadyPayFragment;
import com.minefen.landlord.fragment.WaitHandleFragment;
import com.minefen.landlord.fragment.WaitPayFragment;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.UnderLineView;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.SelectDateDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the four tab labels, and as the IM receive listener
 * registered in onCreate and cleared in onDestroy.
 */
public class CollectRentsActivity extends FragmentActivity implements
		View.OnClickListener, RongIMClient.OnReceiveMessageListener {

	private ViewTitle title;

	private UnderLineView underLine;

	private AllHouseFragment fragment1;

	private WaitHandleFragment fragment2;

	private WaitPayFragment fragment3;

	private AlreadyPayFragment fragment4;

	private TextView text1TV, text2TV, text3TV, text4TV;

	private ViewPager viewPager;

	/**
	 * Page order is fixed here: 0 all houses, 1 pending, 2 awaiting payment, 3 paid. Both onClick
	 * and onPageSelected depend on these same indexes.
	 */
	private ArrayList<Fragment> fragmentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_rents);

		// Must be assigned before any received message reaches mHandler, because mHandler shows
		// this view.
		image_red_point = (ImageView) findViewById(R.id.image_red_point);
		RongIM rongIM = RongIM.getInstance();
		rongIM.getRongIMClient();
		// This is a static registration, so this activity gets every incoming IM message until
		// onDestroy clears it.
		RongIMClientWrapper.setOnReceiveMessageListener(this);

		title = (ViewTitle) findViewById(R.id.collect_rents_title);
		title.setTitleText("收租");
		title.setTitleLeftVisiable(false);

		underLine = (UnderLineView) findViewById(R.id.collect_rents_underline);
		// Splits the underline width into four slots, one per tab.
		underLine.setPixMatch(CollectRentsActivity.this, 4);

		text1TV = (TextView) findViewById(R.id.collect_rents_all_hourse);
		text2TV = (TextView) findViewById(R.id.collect_rents_wait_handle);
		text3TV = (TextView) findViewById(R.id.collect_rents_wait_pay);
		text4TV = (TextView) findViewById(R.id.collect_rents_already_pay);

		text1TV.setOnClickListener(this);
		text2TV.setOnClickListener(this);
		text3TV.setOnClickListener(this);
		text4TV.setOnClickListener(this);

		fragment3 = new WaitPayFragment();
		fragment2 = new WaitHandleFragment();
		fragment1 = new AllHouseFragment();
		fragment4 = new AlreadyPayFragment();

		viewPager = (ViewPager) findViewById(R.id.collect_rents_listview);

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		fragmentList.add(fragment4);

		// The adapter hands out the four instances from fragmentList by position, so a page's
		// position matches its index in the list.
		ViewPageAdapter adapter = new ViewPageAdapter(
				this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The underline takes a one-based slot, so page 0 maps to 1 and page 3 maps to 4.
				underLine.setLineAnimation(position + 1);
				// Every label is first reset to its normal colour and icon, then only the selected
				// one is highlighted below.
				setTextColorInit();
				// The title button and fragment2's visible flag are turned off on every page
				// change and turned back on only in case 1, so leaving the pending page hides
				// them.
				title.setTitleRightVisiable(false);
				if (fragment2 != null) {
					fragment2.setOnVisiable(false);
				}
				Drawable drawable;
				switch (position) {
				case 0:
					text1TV.setTextColor(getResources().getColor(
							R.color.app_font_urge));
					drawable = getResources().getDrawable(
							R.drawable.house_icon_pres);
					// setCompoundDrawables draws nothing unless bounds are set, so each icon is
					// sized to its own minimum width and height.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text1TV.setCompoundDrawables(null, drawable, null, null);
					break;
				case 1:
					if (fragment2 != null) {
						fragment2.setOnVisiable(true);
					}
					title.setTitleRightText("抄表提醒");
					title.setTitleRightVisiable(true);
					title.setTitleRightClickListener(titleRightClickListener);
					text2TV.setTextColor(getResources().getColor(
							R.color.app_font_urge));
					drawable = getResources().getDrawable(
							R.drawable.be_processed_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text2TV.setCompoundDrawables(null, drawable, null, null);
					break;
				case 2:
					text3TV.setTextColor(getResources().getColor(
							R.color.app_font_urge));
					drawable = getResources().getDrawable(
							R.drawable.be_paid_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text3TV.setCompoundDrawables(null, drawable, null, null);
					break;
				case 3:
					text4TV.setTextColor(getResources().getColor(
							R.color.app_font_urge));
					drawable = getResources().getDrawable(
							R.drawable.to_pay_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text4TV.setCompoundDrawables(null, drawable, null, null);

					// Opening the paid page clears the red point that onReceived raised.
					image_red_point.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	/**
	 * Each count setter rebuilds the whole label; for example, 3 gives the all-houses text
	 * followed by (3).
	 */
	public void setText1Number(int text1Number) {
		text1TV.setText("全部房屋(" + text1Number + ")");
	}

	public void setText2Number(int text2Number) {
		text2TV.setText("待处理(" + text2Number + ")");
	}

	public void setText3Number(int text3Number) {
		text3TV.setText("待支付(" + text3Number + ")");
	}

	public void setText4Number(int text4Number) {
		text4TV.setText("已支付(" + text4Number + ")");
	}

	/**
	 * The Handler is created while the activity is constructed, so it runs on that thread's
	 * looper. onReceived only posts here and never touches the view itself.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			image_red_point.setVisibility(View.VISIBLE);
		}
	};

	private View.OnClickListener titleRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is built once and then reused; both of its listeners dismiss it.
			if (dateDialog == null) {
				dateDialog = new SelectDateDialog(CollectRentsActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dateDialog.dismiss();
							}
						});
				dateDialog
						.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The list position is zero-based and the day is one-based, so
								// position 4 sends day 5.
								setWriteDate(position + 1);
								dateDialog.dismiss();
							}
						});
			}
			// Preselects the stored day: a stored 5 selects position 4, and zero or less falls
			// back to position 0.
			if (SharedPreferencesUtils.getUserCheckDay() > 0) {
				dateDialog.setSelectPosition(SharedPreferencesUtils
						.getUserCheckDay() - 1);
			} else {
				dateDialog.setSelectPosition(0);
			}
			dateDialog.show();
		}
	};

	/**
	 * Sends the day to the server. Only a status of "1" saves it locally and reloads the pending
	 * fragment; any other status shows the server's message, and a network failure shows a generic
	 * error.
	 */
	private void setWriteDate(final int day) {
		if (allRequestServer == null) {
			allRequestServer = new AllRequestInterface();
		}
		allRequestServer.setWriteDate(day, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resultful) {
				ResponseData data = JSONObject.parseObject(resultful,
						ResponseData.class);
				if (data.getStatus().equals("1")) {
					Toast.makeText(CollectRentsActivity.this, "设置成功",
							Toast.LENGTH_SHORT).show();
					SharedPreferencesUtils.setUserCheckDay(day);
					if (fragment2 != null) {
						fragment2.getData();
					}
				} else {
					Toast.makeText(CollectRentsActivity.this,
							data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failed(String errorMessage) {
				Toast.makeText(CollectRentsActivity.this, "网络错误，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setTextColorInit() {
		text1TV.setTextColor(getResources().getColor(R.color.app_font_color1));
		text2TV.setTextColor(getResources().getColor(R.color.app_font_color1));
		text3TV.setTextColor(getResources().getColor(R.color.app_font_color1));
		text4TV.setTextColor(getResources().getColor(R.color.app_font_color1));

		Drawable drawable1 = getResources().getDrawable(R.drawable.house_icon);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		Drawable drawable2 = getResources()
				.getDrawable(R.drawable.be_processed);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		Drawable drawable3 = getResources().getDrawable(R.drawable.be_paid_icon);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		Drawable drawable4 = getResources().getDrawable(R.drawable.to_pay_icon);
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());

		text1TV.setCompoundDrawables(null, drawable1, null, null);
		text2TV.setCompoundDrawables(null, drawable2, null, null);
		text3TV.setCompoundDrawables(null, drawable3, null, null);
		text4TV.setCompoundDrawables(null, drawable4, null, null);
	}

	/**
	 * Returns false without calling super, so this activity does not act on any key itself,
	 * including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_rents_all_hourse:
			viewPager.setCurrentItem(0);
			break;
		case R.id.collect_rents_wait_handle:
			viewPager.setCurrentItem(1);
			break;
		case R.id.collect_rents_wait_pay:
			viewPager.setCurrentItem(2);
			break;
		case R.id.collect_rents_already_pay:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	private class ViewPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		public ViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return this.fragmentList.size();
		}

	}
	
	/**
	 * Results are forwarded to fragment2, which is created here if still null so the call always
	 * has a target.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment2 == null) {
			fragment2 = new WaitHandleFragment();
		}
		fragment2.onActivityResult(requestCode, resultCode, data);
	}

	private AllRequestInterface allRequestServer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static listener so messages stop reaching this destroyed activity.
		RongIMClientWrapper.setOnReceiveMessageListener(null);
	}

	@Override
	public boolean onReceived(io.rong.imlib.model.Message message, int left) {
		MessageContent msgContent = message.getContent();
		if (msgContent instanceof SelfDefinedMessage) {
			SelfDefinedMessage selfMsg = (SelfDefinedMessage) msgContent;
			// message code 9 shows the red point on the paid tab
			if (selfMsg.getMsgCode() == 9) {
				mHandler.sendEmptyMessage(0);
			}
		}
		return false;
	}

	private SelectDateDialog dateDialog;

	private ImageView image_red_point;
}
