/*
 * Shows and edits the signed-in user's profile: avatar, name, sex and phone. initWidget fills the
 * rows from the locally stored User, then loadData asks the server for fresh values and overwrites
 * each row whose field comes back non-null. Taps start child screens for a result, and
 * onActivityResult dispatches on the request code: name and sex edits update their rows, while a
 * new avatar goes from gallery or camera through CropImageActivity and back here to be shown. Both
 * popups are created lazily, kept in fields, and closed by the back key before the activity
 * itself.
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.User;
import com.minefen.landlord.model.UserInfoBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.imagecache.ImageLoad;
import com.minefen.landlord.utils.imagecrop.CropImageActivity;
import com.minefen.landlord.view.ImagePop;
import com.minefen.landlord.view.RoundImageView;
import com.minefen.landlord.view.ViewMore;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.SelectPicPop;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PersonalInfoActivity extends BaseActivity{
    
    /**
     * Request codes for the photo flow; they must stay distinct from each other and from the EDIT_
     * values, because onActivityResult tells results apart only by requestCode.
     */
    private static final int SELECT_PHOTO = 22;//处理图库
	private static final int TAKE_PHOTO = 11;  //处理拍照
	private static final int RESULT_REQUEST_CODE = 33;    //处理裁剪

	/**
	 * Request codes for the edit screens. SelectSexActivity also uses EDIT_SEX as its result code,
	 * and the name editor is sent a literal 0 as edit_what, equal to EDIT_NAME, so changing these
	 * values affects those places too.
	 */
	public static int EDIT_NAME = 0;
	public static int EDIT_SEX = 1;
	public static int EDIT_PHONE = 2;
	
	
	/**
	 * The camera launch and the TAKE_PHOTO result both build the path from this name in the public
	 * DCIM folder, so they must agree.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";//拍照图片的文件名
	
	
	private ViewTitle titleVT  ;
	private RoundImageView userIconIV;
	private ImagePop imagePop ;
	private ViewMore nameVM;
	private ViewMore sexVM;
	private ViewMore phoneVM;
	private SelectPicPop selectPicPop;
	private User user;
	private AllRequestInterface allRequestInterface;
	
	
    @Override
    protected void initWidget()
    {
        setContentView(R.layout.activity_personal_info);
        user = new User(this);
        
        titleVT  = (ViewTitle) findViewById(R.id.mine_personal_title);
        titleVT.setTitleText("个人信息");
        titleVT.setTitleLeftClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                PersonalInfoActivity.this.finish();
            }
        });
        
        userIconIV = (RoundImageView) findViewById(R.id.me_infomation_icon_img);
        userIconIV.setOnClickListener(this);
        
        nameVM = (ViewMore) findViewById(R.id.personal_name);
        sexVM = (ViewMore) findViewById(R.id.personal_sex);
        phoneVM = (ViewMore) findViewById(R.id.personal_phone_number);
        
        /** 图片加载完之前显示默认的 **/
        if (user.getIconUrl() != null && ! user.getIconUrl().equals(""))
        {
		    // Picasso shows the default avatar while loading and if the load fails; a null or
		    // empty URL skips the request and sets the default directly.
		    Picasso.with(this).load(user.getIconUrl()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(userIconIV);
        }
        else
        {
        	userIconIV.setImageResource(R.drawable.default_avatar);
        }

        
        // A stored name equal to the text "null" is treated as unset and leaves the row's default
        // text.
        if(!user.getName().equals("null")){
        	nameVM.setRightText(user.getName());

        }
 
        // Both the server values ("male"/"female") and the display labels ("先生"/"女士") map to the
        // same label; any other non-null value leaves the row unchanged, and null shows the
        // placeholder "性别".
        if(user.getSex() != null){
        	
        	if(user.getSex().equals("male") || user.getSex().equals("先生")){
        		sexVM.setRightText("先生");
        	}
        	
        	if(user.getSex().equals("female") || user.getSex().equals("女士")){
        		sexVM.setRightText("女士");
        	}
        	
        }
        else
        {
        	sexVM.setRightText("性别");
        }
        
        phoneVM.setRightText(user.getPhone());
        // The container id opens the photo-source popup, while the image view registered above
        // opens a full view of the current avatar; the phone row gets no click listener here.
        findViewById(R.id.me_infomation_icon).setOnClickListener(this);
        nameVM.setOnclickListener(this);
        sexVM.setOnclickListener(this);
    }

    @Override
    protected void widgetClick(View v)
    {        switch(v.getId()){
            
            // Both popups are created on first use and reused; showAtLocation anchors them to the
            // root layout, bottom-centred for the picker and centred for the preview.
            case R.id.me_infomation_icon:
                if (selectPicPop == null)
                {
                    selectPicPop = new SelectPicPop(this, selectPicPopClickListener);
                }
                selectPicPop.showAtLocation((View) findViewById(R.id.activity_personal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ,0,0);
                break;
                
            case R.id.me_infomation_icon_img:
                if (imagePop == null)
                {
                    imagePop = new ImagePop(this);
                }
                imagePop.setImageUrl(this, user.getIconUrl());
                imagePop.showAtLocation((View) findViewById(R.id.activity_personal),Gravity.CENTER, 0, 0);
                break;
                
            case R.id.personal_name:
            	Intent intent = new Intent(this,EditInfoActivity.class);
            	intent.putExtra("edit_what",0);
            	startActivityForResult(intent, EDIT_NAME);
            	break;

            case R.id.personal_sex:
            	
            	Intent intents = new Intent(this,SelectSexActivity.class);
            	
                    startActivityForResult(intents, EDIT_SEX);
            	
            	break;
        
        }
    }
    
    
    
    
    /**
     * Dismisses the picker before either choice; gallery picks come back as SELECT_PHOTO with a
     * content Uri, camera shots as TAKE_PHOTO.
     */
    private View.OnClickListener selectPicPopClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            selectPicPop.dismiss();
            switch (v.getId())
            {
                case R.id.pop_select_pic_photo:
                    
                    Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, SELECT_PHOTO);
						/* 取得相片后返回到本画面 */
                    break;
                    
                case R.id.pop_select_pic_camre:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						// EXTRA_OUTPUT makes the camera write the full image to this file instead
						// of returning a thumbnail in the result Intent; when storage is not
						// mounted, no output path is set.
						File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File cameraFile = new File(path, IMAGE_FILE_NAME);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
					}

					startActivityForResult(intentFromCapture, TAKE_PHOTO);
                    
                    break;
            }
        }
    };
    
    
    
    
    
    /**
     * Each branch checks requestCode only; the edit branches act on any result that carries
     * extras, whatever resultCode is.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		
		
		if(EDIT_NAME == requestCode){
			
			if(data != null && data.getExtras() != null){
				 // A new User for this context records the returned name, and the row shows the
				 // same value.
				 User user = new User(this);
				 String userName = data.getStringExtra("username");
				 user.setName(userName);
				 nameVM.setRightText(data.getStringExtra("username"));

			}
		}else if(EDIT_SEX == requestCode){
			if(data != null && data.getExtras() != null){
				 
				
				String sex = data.getStringExtra("sex");
	        	sexVM.setRightText(sex);
				


			}
		
		}else if(EDIT_PHONE == requestCode){
			if(data != null && data.getExtras() != null){
				
				phoneVM.setRightText(data.getStringExtra("phone_number"));

			}
		
		
		
		}else if(SELECT_PHOTO == requestCode) // 从相册取
		{
			// The picked image's Uri goes straight to the crop screen, whose result comes back as
			// RESULT_REQUEST_CODE.
			if (data != null)
			{
				startPhotoZoom(data.getData());
			}
			
		}else 
			
			if (RESULT_REQUEST_CODE == requestCode) {    //裁剪结果
			
			if (data != null)
			{
				// 返回截取后的图片
				getImageToView(data);
			}
		}else if(TAKE_PHOTO == requestCode){   //用相机拍照      
                
                    // Proceeds when resultCode is RESULT_OK, or when data is null and the result
                    // is not a cancel; a camera that wrote to EXTRA_OUTPUT can return a null
                    // Intent, so the photo is read back from the file rather than from data.
                    // Example: a cancel with null data enters the block and returns at the next
                    // check.
                    if (data == null || resultCode == RESULT_OK)
                    { // 从存储卡读取拍好的照片
    					if (resultCode == RESULT_CANCELED)
    					{
    						return;
    					}
    					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    					{
    						// Rebuilds the same DCIM path that was used when the camera was
    						// launched and sends that file to the crop screen.
    						File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    						File cameraFile = new File(path, IMAGE_FILE_NAME);
    						startPhotoZoom(Uri.fromFile(cameraFile));
    					}
    					else
    					{
    						Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
    					}
                    }
                    
            }
            
        }  
    
    
    
    
    
    
    
	/**
	 * Hands the image Uri to CropImageActivity under "filepath"; the result comes back as
	 * RESULT_REQUEST_CODE and is shown by getImageToView.
	 */
	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("filepath", uri);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 显示裁剪之后的图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data)
	{
		// Reads the cropped file path from the "cropImagePath" extra and decodes it into a
		// BitmapDrawable; only the on-screen avatar changes here.
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			String cropImagePath = extras.getString("cropImagePath");
			Drawable drawable = new BitmapDrawable(this.getResources(), cropImagePath);
			userIconIV.setImageDrawable(drawable);
		}
	}    
    
    
    
       
    @Override
    protected void loadData() {

        // The callback uses views found in initWidget, so that method must have run first; the
        // request interface is created once and reused.
        if (allRequestInterface == null)
        {
            allRequestInterface = new AllRequestInterface();
        }
        
        allRequestInterface.getUserSelfInfoUrl(new AsynHttpClient.onResponseRequest()
        {
            
            @Override
            public void successed(String resuccessedMessage)
            {
                // Only a body containing "data" is parsed; any exception below, including a
                // missing status, is caught and printed, leaving the rows as initWidget set them.
                boolean contains = resuccessedMessage.contains("data");


                try
                {
                    if (contains)
                    {


                        ResponseData parseObject = JSONObject.parseObject(resuccessedMessage, ResponseData.class);

                        // Status "1" marks success; data holds a second JSON string, which is
                        // parsed into UserInfoBean.
                        if (parseObject.getStatus().equals("1"))
                        {

                            UserInfoBean infoBean = JSONObject.parseObject(parseObject.getData(), UserInfoBean.class);


                            if(infoBean.getIcon_url() != null)
                            ImageLoad.loadBitmap(PersonalInfoActivity.this, infoBean.getIcon_url(),userIconIV);
                            if( infoBean.getUsername() != null)
                            nameVM.setRightText(infoBean.getUsername());
                        	// Any non-null sex other than "male" is shown as 女士.
                        	if(infoBean.getSex() != null)
                        	if(infoBean.getSex().equals("male")){
                        		sexVM.setRightText("先生");
                        	}else{
                        		sexVM.setRightText("女士");
                        	}
                            
                            if(infoBean.getPhone_number() != null)
                            phoneVM.setRightText(infoBean.getPhone_number());

                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            
            @Override
            public void failed(String failedMessage)
            {
                
            }
        });
        
    }
    
    
    
    /**
     * Back first closes whichever popup is showing, checking the preview before the picker, and
     * consumes the key; only when no popup is open does it fall through to the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            
            if (imagePop != null && imagePop.isShowing())
            {
                imagePop.dismiss();
                return true;
            }
            if(selectPicPop != null && selectPicPop.isShowing()){
                selectPicPop.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
