/*
 * CompoundButton drawn by hand as a pill-shaped track with a white round thumb. Because it is
 * clickable, a tap toggles the checked state through CompoundButton, and the next draw moves the
 * thumb and changes the track colour.
 */
package com.minefen.landlord.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，画成圆角滑轨加圆形滑块。
 */
public class SwitchButton extends CompoundButton {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // The 50×30 dp minimum is converted to pixels with the screen density.
        setMinWidth((int) (50 * density));
        setMinHeight((int) (30 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        track.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xff4cd964 : 0xffdddddd);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits at the left end when unchecked and at the right end when checked. Its
        // radius of h/2 - 2 leaves a 2-pixel rim of track; for h = 30 its centre is at 15 or w -
        // 15.
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
