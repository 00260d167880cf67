/*
 * ListView that measures its full content height, so it can sit inside a scrolling parent without
 * its own scrolling cutting it short.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*列表控件的控件，根据内容适配高度*/
public class MesureListView extends ListView {

    public MesureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MesureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MesureListView(Context context) {
        super(context);
    }

    //重写该方法，达到使ListView适应ScrollView的效果
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size must fit in the lower 30.
        // Integer.MAX_VALUE >> 2 (536870911) is close to the largest value that fits. AT_MOST lets
        // the list measure every row and take their total height. Width is passed through
        // unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
