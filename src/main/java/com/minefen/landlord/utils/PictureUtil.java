/*
 * Decodes an image from a content Uri at a reduced size, and returns rotated copies of bitmaps.
 */
package com.minefen.landlord.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的加载和旋转。
 */
public class PictureUtil {

    /** 解码图片，长边缩小到约maxSide。 */
    public static Bitmap getThumbnail(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still keeps the long side at or above
        // maxSide. Example: side 4000, maxSide 1000: 2000 and 1000 pass, 500 fails, so
        // inSampleSize is 4 and the long side is about 1000.
        while (side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, context, options);
    }

    /**
     * Opens a new stream on each call because the bounds pass has already read the first one.
     */
    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    public static Bitmap rotaingImg(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // Filtering is on to smooth the rotated pixels; at 90 or 270 degrees the result's width
        // and height are swapped.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
