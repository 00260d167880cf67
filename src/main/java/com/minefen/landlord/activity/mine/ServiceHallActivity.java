/*
 * Service hall menu screen with a title bar and one entry. initWidget shows the back arrow and the
 * centre title and hides the right icon. widgetClick opens ServiceHallDetailActivity for the entry
 * and finishes on the back arrow.
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.view.dialog.AlertDialog;

/**
 * @Description: 服务大厅界面
 */
public class ServiceHallActivity extends BaseActivity {

	private TextView tv_middle_text;
	private ImageView iv_left_image,iv_right_img;
	private LinearLayout ll_about_wallet;
	
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_service_hall);
		
		ll_about_wallet = (LinearLayout)findViewById(R.id.ll_about_wallet);
		tv_middle_text = (TextView)findViewById(R.id.tv_middle_text);
		iv_left_image = (ImageView)findViewById(R.id.iv_left_image);
		iv_right_img = (ImageView) findViewById(R.id.iv_right_img);
		iv_right_img.setImageResource(R.drawable.service_phone_call_icon);
		// The back arrow and the entry row register this activity as their click listener, and
		// widgetClick handles their ids.
		iv_left_image.setOnClickListener(this);
		iv_right_img.setVisibility(View.GONE);
		tv_middle_text.setVisibility(View.VISIBLE);
		iv_left_image.setVisibility(View.VISIBLE);
		tv_middle_text.setText("服务大厅");
		ll_about_wallet.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// 条目
		case R.id.ll_about_wallet:
			Intent intent = new Intent(ServiceHallActivity.this,ServiceHallDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left_image:
			finish();
			break;
		case R.id.iv_right_img:
			// Confirmation dialog: the positive button starts ACTION_CALL, which dials directly
			// and needs the CALL_PHONE permission, and the negative button only closes the dialog.
			new AlertDialog(ServiceHallActivity.this)
			.builder()
			.setMsg("全国客服电话：55501234")
			.setPositiveButton("拨打", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:55501234"));
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			}).show();
			break;
			
		default:
			break;
		}
		
	}

}
