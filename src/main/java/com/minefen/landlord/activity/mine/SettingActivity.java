/*
 * Settings screen that sends taps on its rows to the password-change, registration-agreement,
 * service-hall and about-us screens, and confirms logout through a popup anchored at the bottom.
 * initWidget sets the layout, makes the title's left action finish the screen, and registers the
 * activity itself as click listener on each row; widgetClick then branches on the clicked view's
 * id. The logout popup is built on first use and kept in a field, which onKeyDown also reads so
 * that the back key closes the popup before anything else.
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.login.AgreementActivity;
import com.minefen.landlord.activity.login.LoginActivity;
import com.minefen.landlord.utils.AppManager;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.CheckVersionDialog;
import com.minefen.landlord.view.dialog.LoginOutPop;

/**
 * @ClassName: SettingActivity
 * @Description: 我的设置界面
 * 
 */
public class SettingActivity extends BaseActivity {

	private ViewTitle titleVT;
	private LinearLayout updateTV;
	private LinearLayout aboutTV;
	private TextView logoutTV;
	private LinearLayout setting_service_hall;
	private CheckVersionDialog checkVersionDialog;
	private LoginOutPop loginOutPop;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_setting);
		titleVT = (ViewTitle) findViewById(R.id.setting_title);
		titleVT.setTitleText("设置");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		updateTV = (LinearLayout) findViewById(R.id.setting_update_password);
		aboutTV = (LinearLayout) findViewById(R.id.setting_about_us);
		setting_service_hall = (LinearLayout) findViewById(R.id.setting_service_hall);
		logoutTV = (TextView) findViewById(R.id.setting_login_out);
		// The agreement row is not kept in a field, because only its click listener is needed.
		findViewById(R.id.setting_registration_agreement).setOnClickListener(
				this);
		updateTV.setOnClickListener(this);
		aboutTV.setOnClickListener(this);
		logoutTV.setOnClickListener(this);
		setting_service_hall.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.setting_update_password:// 修改密码
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.setting_registration_agreement:// 注册协议
			startActivity(new Intent(this, AgreementActivity.class));
			break;
		case R.id.setting_service_hall://维修服务大厅
			startActivity(new Intent(this, ServiceHallActivity.class));
			break;
		case R.id.setting_about_us:// 关于我们
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.setting_login_out:// 退出登录

			// Built once and reused, so its listener is attached only on the first logout tap.
			if (loginOutPop == null) {
				loginOutPop = new LoginOutPop(this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is dismissed before the id check, so every button in it closes
						// it, while only the confirm button goes on to log out.
						loginOutPop.dismiss();
						switch (v.getId()) {
						case R.id.pop_login_out_do:
							Toast.makeText(SettingActivity.this,"退出登录",Toast.LENGTH_SHORT).show();
							// The logged-in flag is cleared first, then the activities tracked by
							// AppManager are finished, and only after that is the login screen
							// started.
							SharedPreferencesUtils.setLogined(false);
							AppManager.getAppManager().finishAllActivity();
							startActivity(new Intent(SettingActivity.this,
									LoginActivity.class));
							break;
						}

					}
				});
			}
			loginOutPop.showAtLocation((View) findViewById(R.id.activity_setting),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes an open logout popup and consumes the event by returning true;
		// otherwise the key is passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && loginOutPop != null
				&& loginOutPop.isShowing()) {
			loginOutPop.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
