/*
 * Fixes the given screen's requested orientation to portrait; one call during the screen's setup
 * is enough, because the request stays in force for that activity.
 */
package com.ixbevel.love.emoji;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Common setup of a screen: it stays in portrait, since its buttons are laid out as one column.
 */
public class ActivitySetup {

    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
