/*
 * Converts dp to pixels using the screen density.
 */
package com.minefen.landlord.utils;

import android.content.Context;

/**
 * 屏幕单位换算。
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
