/*
 * Full-screen popup with a black background that shows one image. The image is loaded by url
 * through ImageLoad. Touching anywhere on the content dismisses it.
 */
package com.minefen.landlord.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.minefen.landlord.R;
import com.minefen.landlord.utils.imagecache.ImageLoad;

/**
 * 图片内容的PopWindow
 *
 */
@SuppressLint("ViewConstructor")
public class ImagePop extends PopupWindow {
    private View contentView;
    private ImageView contentIV;

    public ImagePop(Context context) {
        super();

        // Inflated with no parent, then set as the popup content.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_image, null);
        setContentView(contentView);

        contentIV = (ImageView) contentView.findViewById(R.id.pop_image);

        // MATCH_PARENT in both directions makes the popup cover the screen it is shown on.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.image_popwindow_in_out_anim);
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        setBackgroundDrawable(cd);

        // Returning true consumes the touch, so one tap anywhere closes the popup and nothing
        // beneath receives it.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * Loading is left to ImageLoad, which puts the bitmap into the popup's image view.
     */
    public void setImageUrl(Context context, String url) {
        ImageLoad.loadBitmap(context, url, contentIV);
    }

}
