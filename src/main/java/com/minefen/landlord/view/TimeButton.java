/*
 * Runs the caller's click listener first. If that listener set a length in milliseconds, the
 * button then disables itself and counts down once per second, and is re-enabled showing
 * textBefore when the count ends. Each countdown uses up the length, so another one needs a new
 * setLenght call.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击时先执行调用者的点击事件；调用者在其中设了时长（setLenght）时，再禁用自身并倒计时，结束后恢复。
 */
public class TimeButton extends Button implements View.OnClickListener {

    private long lenght;
    private String textAfter = "秒";
    private String textBefore = "点击获取验证码";
    private View.OnClickListener clickListener;
    private CountDownTimer timer;

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
        // The button becomes its own listener so that onClick can add the countdown after the
        // caller's code.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        if (lenght <= 0) {
            return;
        }
        setEnabled(false);
        setText(lenght / 1000 + textAfter);
        timer = new CountDownTimer(lenght, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59500 ms left shows 60, and 1 ms shows 1.
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(textBefore);
            }
        }.start();
        lenght = 0;
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        return this;
    }

    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    /**
     * Cancels only the most recent timer, stopping its later ticks and its onFinish.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
