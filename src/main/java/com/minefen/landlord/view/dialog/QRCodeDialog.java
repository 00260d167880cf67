/*
 * Shows a QR code that encodes a fixed page address followed by the current user's id, with a next
 * button that opens AddTenantActivity for the room passed in. The constructor captures the
 * context, room info, default display and a User built from the context. onCreate inflates the
 * layout, draws the code and sizes the root, and onClick starts the activity and dismisses the
 * dialog.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.bean.RentOutListInfo;
import com.minefen.landlord.activity.tenant.AddTenantActivity;
import com.minefen.landlord.model.User;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

/**
 * 点击二维码按钮弹出的二维码
 * 
 */
public class QRCodeDialog extends Dialog implements View.OnClickListener
{
    private RentOutListInfo listInfo;
    
    /**
     * 下一步
     */
    private TextView tv_qr_code_button; 
    
	private Context context;
	
	private ImageView iv_qr_code;
	
	private RelativeLayout rl_qr_code;
	
	private Display display;
	
	private User user; 
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param theme 主题风格
	 * @param listInfo 包含房间的楼号和房间号
	 */
	public QRCodeDialog(Context context, int theme,RentOutListInfo listInfo) {
		super(context, theme);
		this.context = context;
		this.listInfo=listInfo;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		user=new User(context);
	}

	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
		rl_qr_code = (RelativeLayout) findViewById(R.id.rl_qr_code);
		tv_qr_code_button=(TextView) findViewById(R.id.tv_qr_code_button);
		
		tv_qr_code_button.setOnClickListener(this);
		
		// An id of 0 skips encoding, so the image view keeps whatever the layout gives it.
		int userid=user.getId();
		
		String ld_url="http://www.rental-app.example/qrcode.html?uid=";
		
		if(userid!=0)
		{
			try {
				
				// The side length is 60 percent of the display width, 648 px on a 1080 px screen,
				// which fits inside the 810 px wide root set below.
				Bitmap qrCode = EncodingHandler.createQRCode( ld_url+userid, (int) (display.getWidth() * 0.6));
				
				iv_qr_code.setImageBitmap(qrCode);
				
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		
		rl_qr_code.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75),
						FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void onClick(View v) {
		
	    // The view id is not checked, so any click reaching this listener opens the next step;
	    // only the button is registered. AddTenantActivity receives operate 1 and the room info
	    // inside a nested bundle under key bundle.
	    Intent intent=new Intent(context,AddTenantActivity.class);
	    Bundle  bundle=new Bundle();
	    bundle.putSerializable("listInfo", listInfo);
	    intent.putExtra("bundle",bundle);
	    intent.putExtra("operate", 1);
	    context.startActivity(intent);
		this.dismiss();
	}
}
