package com.minefen.landlord.utils;

import android.content.Context;

/**
 * Unit conversion for the screen.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
