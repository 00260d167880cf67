/*
 * Draws a drawable under a white frame with the crop's aspect ratio, lets a drag move the image,
 * and renders the framed area into a bitmap. place recomputes the frame and the image bounds from
 * the view size and drag offset before every draw and crop. setDrawable must therefore come before
 * getCropImage.
 */
package com.minefen.landlord.utils.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 在给定比例的裁剪框下显示图片；图片可在框下拖动。
 */
public class CropImageView extends View {

    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;
    private final Rect frame = new Rect();
    private final Paint framePaint = new Paint();
    /**
     * Offset of the image centre from the frame centre in view pixels; place clamps it so the
     * image keeps covering the frame.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Last touch point, used to turn move events into deltas.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // A new image starts centred under the frame.
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /** 把裁剪框放在view中间，并让图片盖住裁剪框。 */
    private void place() {
        // The frame takes at most 80% of the view in each direction. Example: view 1000x800, crop
        // 300x200 gives min(800/300, 640/200) = 2.67 and a frame of 800x533.
        float scale = Math.min(getWidth() * 0.8f / cropWidth, getHeight() * 0.8f / cropHeight);
        // Before layout the view is 0x0 and scale is 0; falling back to 1 avoids a zero-size
        // frame.
        if (scale <= 0) {
            scale = 1;
        }
        int frameWidth = (int) (cropWidth * scale);
        int frameHeight = (int) (cropHeight * scale);
        int left = Math.max(0, (getWidth() - frameWidth) / 2);
        int top = Math.max(0, (getHeight() - frameHeight) / 2);
        frame.set(left, top, left + frameWidth, top + frameHeight);
        // Takes the larger ratio so the scaled image covers the frame in both directions.
        float fit = Math.max((float) frameWidth / drawable.getIntrinsicWidth(),
                (float) frameHeight / drawable.getIntrinsicHeight());
        int width = (int) (drawable.getIntrinsicWidth() * fit);
        int height = (int) (drawable.getIntrinsicHeight() * fit);
        // Limits the drag to half the overhang: an image 200px wider than the frame moves at most
        // 100px either way, so no empty space shows inside the frame.
        offsetX = Math.max(-(width - frameWidth) / 2f, Math.min((width - frameWidth) / 2f, offsetX));
        offsetY = Math.max(-(height - frameHeight) / 2f, Math.min((height - frameHeight) / 2f, offsetY));
        int x = (int) (frame.centerX() - width / 2f + offsetX);
        int y = (int) (frame.centerY() - height / 2f + offsetY);
        drawable.setBounds(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        place();
        drawable.draw(canvas);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only move events shift the image; down events just record the point, so a new drag
            // does not jump by the distance since the last one.
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Consuming every event, the down included, is what makes the following move events arrive
        // here.
        return true;
    }

    /** 裁剪框内的图片部分，大小为cropWidth x cropHeight像素。 */
    public Bitmap getCropImage() {
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        place();
        // Scales the frame to exactly cropWidth x cropHeight and shifts its top-left corner to the
        // origin, so only the framed area lands in the bitmap.
        canvas.scale((float) cropWidth / frame.width(), (float) cropHeight / frame.height());
        canvas.translate(-frame.left, -frame.top);
        drawable.draw(canvas);
        return bitmap;
    }
}
