/*
 * Passes a url to Picasso to load into an ImageView, skipping null or blank urls.
 */
package com.minefen.landlord.utils.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 在后台把网络图片加载到ImageView中。
 */
public class ImageLoad {

    public static void loadBitmap(Context context, String url, ImageView imageView) {
        // Returning early leaves whatever the view already shows, so callers set a default image
        // first.
        if (url == null || url.trim().equals("")) {
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }
}
