/*
 * Shows the ID card photo screen, first showing a previously uploaded image when the NO_PASSED
 * flag is set, then letting the user replace it with a camera shot. The title bar's right text
 * calls takePhoto, which points the camera at a file on external storage. onActivityResult decodes
 * that file, turns portrait shots to landscape and reveals the update area. takePhoto must run
 * before a result is handled, because it is what sets tempImgPath and tempImg.
 */
package com.minefen.landlord.activity.house;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.utils.PictureUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class AuthentivationCardActivity extends BaseActivity {

    private ImageView iv_left_image;
    private TextView tv_middle_text;

    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    public static final int CARMURE = 1;
    private LinearLayout btShowLL;

    private ImageView cardImg;

    /**
     * Both stay null until the first takePhoto call, so the result check tests tempImgPath before
     * touching tempImg.
     */
    private String tempImgPath;
    private File tempImg;

    @Override
    protected void initWidget() {
        setContentView(R.layout.activity_authentication_card);

        cardImg = (ImageView) findViewById(R.id.authentication_card_img);
        btShowLL = (LinearLayout) findViewById(R.id.authentication_card_update);
        initTitleBar();

        // Bundle.getBoolean returns false when the key is absent, so the stored image only loads
        // when the caller sets NO_PASSED to true.
        boolean noPassed = getIntent().getExtras().getBoolean("NO_PASSED");
        if (noPassed) {
            String ImageUrl = getIntent().getExtras().getString("id_image");
            // A missing or empty URL leaves the image view with whatever the layout gives it.
            if (ImageUrl != null && !ImageUrl.equals("")) {
                Picasso.with(this)
                        .load(ImageUrl)
                        .into(cardImg);
            }
        }
    }

    /** 初始化顶部栏 */
    private void initTitleBar() {
        iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
        iv_left_image.setOnClickListener(this);
        iv_left_image.setVisibility(View.VISIBLE);
        tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("身份证信息");
        tv_middle_text.setVisibility(View.VISIBLE);
        TextView tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        tv_right_text.setText("拍照");
        tv_right_text.setOnClickListener(this);
        tv_right_text.setVisibility(View.VISIBLE);
    }


    @Override
    protected void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left_image:
                finish();
                break;
            case R.id.tv_right_text:
                takePhoto();
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The same path is used for every capture, so each new photo overwrites the last one.
        tempImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg";
        tempImg = new File(tempImgPath);

        // With EXTRA_OUTPUT the camera writes the full image to this file rather than returning it
        // in the result intent, which is why onActivityResult reads the file and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempImg));


        startActivityForResult(intent, CARMURE);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 照相
        if (requestCode == CARMURE && resultCode == RESULT_OK && tempImgPath != null && tempImg.exists() && tempImg.length() > 0) {
            // 将拍照获取到的图片转化成Bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(tempImgPath);
            // decodeFile gives null when the file cannot be decoded, and the screen then stays as
            // it was.
            if (bitmap == null) {
                return;
            }

            // A portrait shot such as 3000x4000 is rotated 90 degrees to 4000x3000. Landscape and
            // square images are shown as they are.
            if (bitmap.getWidth() < bitmap.getHeight()) {
                cardImg.setImageBitmap(PictureUtil.rotaingImg(bitmap, 90));
            } else {
                cardImg.setImageBitmap(bitmap);
            }

            // The update area only appears once a new photo has actually been displayed.
            btShowLL.setVisibility(View.VISIBLE);
        }
    }
}
