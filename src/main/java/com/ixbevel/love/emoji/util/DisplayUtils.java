/*
 * Reports the current display width in pixels; it changes when the screen turns, so callers read
 * it at layout time.
 */
package com.ixbevel.love.emoji.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
