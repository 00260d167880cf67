/*
 * Shows the "me" tab: a title, the user's name and avatar, and rows that open personal info,
 * wallet, bank cards, settings or a customer-service chat. In onCreate the activity registers
 * itself with RongIM as the receive-message listener and as the user info provider. Name and
 * avatar are reloaded from a fresh User on every onResume. A custom message with code 13 is passed
 * through mHandler to show the red dot, and tapping the wallet row hides it again. getUserInfo
 * answers only for customerServiceId, which stays null until the customer-service row is first
 * tapped.
 */
package com.minefen.landlord.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.LandlordApp;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.mine.BankListAcitivty;
import com.minefen.landlord.activity.mine.PersonalInfoActivity;
import com.minefen.landlord.activity.mine.SettingActivity;
import com.minefen.landlord.activity.mine.WalletActivity;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.User;
import com.minefen.landlord.view.RoundImageView;
import com.minefen.landlord.view.ViewTitle;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class MineActivity extends Activity implements View.OnClickListener, RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider{

	private ViewTitle title;
	private RoundImageView mine_item_user_icon;
	private TextView mine_item_user_name;
	private User user;
	/**
	 * Made visible by mHandler when a code-13 message arrives, and set invisible when the wallet
	 * row is clicked.
	 */
	private ImageView image_red_point;
	/**
	 * Assigned in onClick for the customer-service row and compared by getUserInfo, so getUserInfo
	 * returns null for every id until that first click.
	 */
	private String customerServiceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		title = (ViewTitle) findViewById(R.id.mine_title);
		title.setTitleText("我");
		title.setTitleLeftVisiable(false);

		RongIM.getInstance().getRongIMClient();
		// Uses the same static setter as RenterActivity, so the listener registered most recently
		// is the one that receives messages.
		RongIMClientWrapper.setOnReceiveMessageListener(this);
		// The second argument turns off RongIM's caching of the UserInfo returned here.
		RongIM.setUserInfoProvider(this, false);

		// 个人信息
		findViewById(R.id.me_infomation).setOnClickListener(this);
		// 我的钱包
		findViewById(R.id.mine_item_money).setOnClickListener(this);
		// 银行卡
		findViewById(R.id.mine_item_bank).setOnClickListener(this);
		// 设置
		findViewById(R.id.mine_item_setting).setOnClickListener(this);
		// 客服
		findViewById(R.id.mine_feed_back).setOnClickListener(this);

		mine_item_user_icon = (RoundImageView) findViewById(R.id.mine_item_user_icon);
		mine_item_user_name = (TextView) findViewById(R.id.mine_item_user_name);
		image_red_point = (ImageView) findViewById(R.id.image_red_point);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume rather than once in onCreate, so the name and avatar match the
		// stored user each time this tab comes back into view.
		user = new User(this);
		
		// A missing name may be stored as the text "null", in which case the layout's own text is
		// kept.
		if (!user.getName().equals("null")) {
			mine_item_user_name.setText(user.getName());
		}
		
		//没有头像则显示默认头像
		if (user.getIconUrl() == null || user.getIconUrl().equals("")) {
			mine_item_user_icon.setImageResource(R.drawable.default_avatar);
		}else{
			// default_avatar shows while the image loads and stays if the load fails.
			Picasso.with(this)
			.load(user.getIconUrl())
			.placeholder(R.drawable.default_avatar)
			.error(R.drawable.default_avatar)
			.into(mine_item_user_icon);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the Activity's own key-down
		// handling is skipped and the event is reported as unhandled.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人信息
		case R.id.me_infomation:
			Intent intent_infomation = new Intent(this,PersonalInfoActivity.class);
			startActivity(intent_infomation);
			break;
		// 我的钱包
		case R.id.mine_item_money:
			// The red dot counts as read once the wallet screen is opened.
			image_red_point.setVisibility(View.INVISIBLE);
			Intent intent_money = new Intent(this,WalletActivity.class);
			startActivity(intent_money);
			break;
		// 银行卡
		case R.id.mine_item_bank:
			Intent intent_bank = new Intent(this,BankListAcitivty.class);
			startActivity(intent_bank);
			break;
		// 客服
		case R.id.mine_feed_back:
			LandlordApp mLandlordApp = LandlordApp.getInstance();
			// Writes the chat partner's name and clears the phone in the app-wide LandlordApp, the
			// same fields RenterActivity fills before a tenant chat.
			mLandlordApp.setName("客服");
			mLandlordApp.setPhone(null);
			
			if ("https://api.landlord.example/v11/".equals("https://api.landlord.example/v11/"))
			{
				customerServiceId = "KEFU1436933218480";
			}else
			{
				customerServiceId = "KEFU1433209984487";
			}

			// getUserInfo recognises this id for the duration of the chat.
			RongIM.getInstance().startCustomerServiceChat(this, customerServiceId, "客服会话");
			break;
		// 设置
		case R.id.mine_item_setting:
			Intent intent_setting = new Intent(this,SettingActivity.class);
			startActivity(intent_setting);
			break;
		default:
			break;
		}
	}
	
	/**
	 *收到消息时显示小红点
	 */
	@Override
	public boolean onReceived(io.rong.imlib.model.Message message, int left) {
		MessageContent content = message.getContent();
		// Only SelfDefinedMessage content is examined, and code 13 is the only code handled here;
		// every other message is ignored.
		if (content instanceof SelfDefinedMessage) {
			SelfDefinedMessage self_msg = (SelfDefinedMessage) content;
			int newState = self_msg.getMsgCode();

			switch (newState) {
			case 13:
				// The view is not touched here directly; the change is posted to mHandler, which
				// runs on the thread that created the activity.
				mHandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
        }
		// Returning false leaves the message unconsumed.
		return false;
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and can change views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			image_red_point.setVisibility(View.VISIBLE);
		};
	};

	@Override
	public UserInfo getUserInfo(String id) {
		if (id == null || !id.equals(customerServiceId)) {
			return null;
		}
		// For the customer-service id, returns a UserInfo with an empty name and a portrait Uri
		// parsed from an empty string.
		UserInfo userInfo = new UserInfo(customerServiceId, "", Uri.parse(""));
		return userInfo;
	}
}
