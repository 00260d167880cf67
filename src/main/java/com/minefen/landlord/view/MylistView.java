/*
 * Adds pull-to-refresh to a list through a non-selectable header row whose inner content appears
 * while the list is pulled down from its top. dispatchTouchEvent follows each gesture from startY,
 * and a release beyond pullDistance sets refreshing and calls the listener. While refreshing,
 * pulls are ignored until the owner calls onRefreshComplete, which clears the flag and hides the
 * header content.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minefen.landlord.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：一个不可选的表头显示刷新状态，在顶部下拉足够距离后松手即回调刷新。
 */
public class MylistView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private View headContent;
    private TextView tipsTV;
    private TextView lastUpdatedTV;
    /**
     * -1 means no pull is being followed; it is set only while the first visible row, the header,
     * is at position 0.
     */
    private float startY = -1;
    private boolean refreshing;
    private int pullDistance;

    public MylistView(Context context) {
        this(context, null);
    }

    public MylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.list_header, this, false);
        headContent = header.findViewById(R.id.head_contentLayout);
        tipsTV = (TextView) header.findViewById(R.id.head_tipsTextView);
        lastUpdatedTV = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
        headContent.setVisibility(View.GONE);
        addHeaderView(header, null, false);
        // 60 dp in pixels, e.g. 120 at density 2.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // The first DOWN or MOVE seen with the list at its top becomes the base point, so a
            // pull can begin in the middle of a gesture.
            if (startY < 0 && getFirstVisiblePosition() == 0) {
                startY = ev.getY();
            }
            if (startY >= 0 && !refreshing) {
                float dy = ev.getY() - startY;
                headContent.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
                tipsTV.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (startY >= 0 && !refreshing) {
                // CANCEL never refreshes; with startY 300 and pullDistance 120, an UP at y 450
                // gives dy 150 and starts a refresh.
                if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - startY > pullDistance) {
                    refreshing = true;
                    tipsTV.setText("正在刷新...");
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    headContent.setVisibility(View.GONE);
                }
            }
            startY = -1;
            break;
        }
        // Events always go on to ListView, so scrolling and clicks behave as usual.
        return super.dispatchTouchEvent(ev);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headContent.setVisibility(View.GONE);
        lastUpdatedTV.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
    }
}
