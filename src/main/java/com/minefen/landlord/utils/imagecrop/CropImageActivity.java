/*
 * Lets the user crop a picked image and save it as their avatar. onCreate decodes the Uri passed
 * in the intent and hands it to cropImage, which shows it and wires the save button. Saving starts
 * a background thread that writes the crop to a fixed file, records it as the activity result,
 * uploads it, and puts the local file into the Rong user-info cache. The upload callback reports
 * back through the handler, which runs on the main thread, shows a toast and finishes the
 * activity.
 */
package com.minefen.landlord.utils.imagecrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.LandlordApp;
import com.minefen.landlord.R;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AllRequestServer;
import com.minefen.landlord.net.FileUpLoadNet;
import com.minefen.landlord.utils.PictureUtil;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.UserInfo;

import java.io.File;

@SuppressLint("HandlerLeak")
public class CropImageActivity extends Activity {

	private CropImageView mCropImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		// The caller must put a Uri under the "filepath" extra.
		Uri uri = (Uri) this.getIntent().getExtras().get("filepath");
		try {
			// If decoding throws, cropImage never runs, so the crop view gets no image and the
			// save button gets no click listener.
			Bitmap bitmap = PictureUtil.getThumbnail(uri, this, 1000);
			cropImage(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The handler is built while the activity is constructed, so it is bound to the main thread.
	 * That lets the upload callback show toasts and finish from there. what 0 carries the uploaded
	 * url and what 1 carries a server message. Any other value just finishes.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Stores the new icon url in the User record before telling the user.
				User user = new User(CropImageActivity.this);
				user.setIconUrl((String) msg.obj);
				Toast.makeText(CropImageActivity.this, "头像已上传", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what==1){
				Toast.makeText(CropImageActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Runs for both success and error, so the activity closes once any message arrives.
			finish();
		};

	};

	/**
	 * 图片直接设置，显示
	 */
	private void cropImage(Bitmap bitmap) {
		// The view is looked up here, not in onCreate, so it stays null if decoding failed.
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		mCropImage.setDrawable(bitmapDrawable, 300, 300);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing the file and uploading it run off the main thread. Only the handler
				// touches the UI.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each save overwrites the same crop.png at quality 100.
						FileUtil.writeImage(mCropImage.getCropImage(),
								FileUtil.SDCARD_PAHT + "/crop.png", 100);
						Intent mIntent = new Intent();
						mIntent.putExtra("cropImagePath", FileUtil.SDCARD_PAHT
								+ "/crop.png");
						// The result is stored now and reaches the caller when the handler later
						// calls finish.
						setResult(RESULT_OK, mIntent);
						String filePath = FileUtil.SDCARD_PAHT + "/crop.png";
						uploadIcon(filePath);
						changeRongImIcon(filePath);

					}
				}).start();

			}
		});
	}

	/**
	 * Does nothing if the file is missing. Otherwise it caches a UserInfo keyed by the user id as
	 * text, with the local file Uri as its portrait, not the uploaded url.
	 */
	private void changeRongImIcon(String iconPath) {
		File file = new File(iconPath);
		Uri imgUri = null;
		if (file.exists()) {
			imgUri = Uri.fromFile(file);
			User user =new User(LandlordApp.getInstance());
			UserInfo info = new UserInfo(user.getId()+"", user.getName(), imgUri);
			RongContext.getInstance().getUserInfoCache().put(user.getId()+"", info);

		}

	}

	/**
	 * On success, status "1" means data is itself a JSON string with a "url" field. For example,
	 * data {"url":"u"} sends what 0 with "u". Any other status sends what 1 with the server
	 * message. failed sends nothing, so the handler is not reached on that path.
	 */
	private void uploadIcon(String filePath) {
		AllRequestServer allRequestServer = new AllRequestServer();
		allRequestServer.upLoadFile(filePath,
				"https://www.landlord-app.example/v11/myself/upload_avatar",
				new FileUpLoadNet.onFileResponseRequest() {

					@Override
					public void successed(String resuccessedMessage) {
						ResponseData responseData = JSONObject.parseObject(
								resuccessedMessage, ResponseData.class);
						Message msg = Message.obtain();
						if (responseData.getStatus().equals("1")) {
							msg.what = 0;
							msg.obj = JSONObject.parseObject(
									responseData.getData()).getString("url");
						} else {
							msg.what = 1;
							msg.obj = responseData.getMessage();
						}
						handler.sendMessage(msg);

					}

					@Override
					public void failed(String failedMessage) {

					}
				});

	}

}
