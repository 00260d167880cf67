/*
 * Wraps a scrolling child in a vertical layout and inserts a hidden refresh header at index 0, so
 * the content child added after construction sits at index 1. onInterceptTouchEvent takes over a
 * gesture once it drags down past the touch slop while the content is at its top. onTouchEvent
 * then shows hints measured from the same startY. A release beyond pullDistance sets refreshing
 * and calls the listener, and the flag stays set until finishRefresh clears it.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新容器：第一个子控件是刷新提示头，内容在顶部时下拉足够距离后松手即回调刷新。
 */
public class NLPullRefreshView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(NLPullRefreshView view);
    }

    private RefreshListener refreshListener;
    private View header;
    private TextView hintTV;
    private TextView timeTV;
    private float startY;
    private boolean refreshing;
    private int touchSlop;
    private int pullDistance;

    public NLPullRefreshView(Context context) {
        this(context, null);
    }

    public NLPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
        hintTV = (TextView) header.findViewById(R.id.refresh_hint);
        timeTV = (TextView) header.findViewById(R.id.refresh_time);
        header.setVisibility(View.GONE);
        addView(header, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        View content = getChildAt(1);
        // E.g. with touchSlop 24, a DOWN at y 100 and a MOVE at y 130 give 30, which is
        // intercepted unless the content can still scroll up; a missing content child never blocks
        // it.
        return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && ev.getY() - startY > touchSlop
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy uses the startY stored during interception or by an earlier DOWN; a DOWN here
        // replaces it.
        float dy = ev.getY() - startY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!refreshing) {
                header.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
                hintTV.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!refreshing) {
                // Only an UP past pullDistance (60 dp in pixels) refreshes; a CANCEL or a short
                // pull hides the header.
                if (ev.getAction() == MotionEvent.ACTION_UP && dy > pullDistance) {
                    refreshing = true;
                    hintTV.setText("正在刷新...");
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    header.setVisibility(View.GONE);
                }
            }
            break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(View.GONE);
        timeTV.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
    }
}
