/*
 * Helpers shared by the Robolectric tests. One opens a screen through the matching home button and
 * returns the intent it started. The other joins the logged Flurry calls into lines for tests to
 * match.
 */
package com.ixbevel.love.emoji;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the screens are opened the way the app opens them, from the home screen.
 */
class Screens {

    /**
     * Clicks the home screen's button with this text and gives the intent it started.
     */
    static Intent clickOnHome(String text) {
        DecoderHomeScreen home = Robolectric.buildActivity(DecoderHomeScreen.class).setup().get();
        // The home buttons are found as siblings of the settings button, so they must stay in its
        // parent layout.
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.setting_button).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof android.widget.Button && text.equals(((android.widget.Button) child).getText().toString())) {
                child.performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no home button " + text);
        return null;
    }

    /**
     * What the Flurry stand-in wrote to Logcat, one call a line.
     */
    static String flurryLog() {
        StringBuilder log = new StringBuilder();
        // Only entries tagged FlurryAgent are joined, each ending in a newline, which lets callers
        // match a whole last line with endsWith.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
