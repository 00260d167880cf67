/*
 * Draws one filled, anti-aliased circle in a fixed pink-red at the centre and radius given to the
 * constructor. defaultSelect decides whether it starts shown.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleView extends View {
	private float X;
	private float Y;

	private float radius;

	private Paint p = new Paint();

	/**
	 * A defaultSelect of 0 makes the view GONE. Any other value makes it VISIBLE.
	 */
	public CircleView(Context context, float X_aixs, float Y_aixs,
			float dotRadius, int defaultSelect) {
		super(context);
		this.X = X_aixs;
		this.Y = Y_aixs;
		this.radius = dotRadius;
		if (defaultSelect == 0)
			this.setVisibility(GONE);
		else
			this.setVisibility(VISIBLE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The paint is set up again on every draw. That is harmless because the values never
		// change.
		p.setAntiAlias(true); // 设置画笔的锯齿效果。 true是去除，大家一看效果就明白了
		p.setColor(Color.rgb(249, 83, 104)); // 设置画笔颜色
		p.setStyle(Paint.Style.FILL); // 设置是实心还是空心
		canvas.drawCircle(X, Y, radius, p); // 画出圆

	}

}
