/*
 * Tests the settings list. The link checkbox is cleared only on the first open, and toggling it
 * stores the opposite value under disableLink. The other rows start a feedback email chooser, the
 * store page or the privacy policy screen, and the store row shows a toast when no store app
 * exists. The privacy screen must load its address with JavaScript on and keep followed links in
 * its own web view.
 */
package com.ixbevel.love.emoji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application's default shared preferences, the same store the settings screen writes to
     * and the share grid reads disableLink from.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Clicks the row at this position and returns the activity it started, or null if it started
     * none.
     */
    private static Intent click(DecoderSettingActivity settings, int position) {
        settings.getListView().performItemClick(null, position, position);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void firstOpenClearsLinkCheckboxAndClicksStoreItsInverse() {
        // firsttimestatus is unset here, which makes this open a first open, so the stored true
        // must be cleared.
        prefs.edit().putBoolean("checkbox_preference", true).commit();
        DecoderSettingActivity settings = Robolectric.buildActivity(DecoderSettingActivity.class).setup().get();
        CheckBoxPreference link = (CheckBoxPreference) settings.findPreference("checkbox_preference");
        assertFalse(link.isChecked());

        click(settings, 0);
        assertTrue(link.isChecked());
        // The checkbox and disableLink move in opposite ways: checked stores false and unchecked
        // stores true.
        assertFalse(prefs.getBoolean("disableLink", true));
        click(settings, 0);
        assertFalse(link.isChecked());
        assertTrue(prefs.getBoolean("disableLink", false));
    }

    @Test
    public void laterOpenKeepsLinkCheckbox() {
        // With firsttimestatus already true, the stored checkbox state survives the open.
        prefs.edit().putBoolean("firsttimestatus", true).putBoolean("checkbox_preference", true).commit();
        DecoderSettingActivity settings = Robolectric.buildActivity(DecoderSettingActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("checkbox_preference")).isChecked());
    }

    @Test
    public void contactRateAndPrivacyOpenTheirTargets() {
        DecoderSettingActivity settings = Robolectric.buildActivity(DecoderSettingActivity.class).setup().get();
        Intent chooser = click(settings, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{settings.getString(R.string.email_id)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for " + settings.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("market://details?id=com.ixbevel.love.emoji", click(settings, 2).getDataString());
        assertEquals(WebActivity.class.getName(), click(settings, 3).getComponent().getClassName());

        // From here Robolectric resolves started intents against installed activities, so the
        // store intent finds none and the screen shows its toast instead.
        shadowOf(settings.getApplication()).checkActivities(true);
        click(settings, 2);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyLoadsWithJavaScriptAndKeepsLinksInside() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(web.getString(R.string.privacy_policy_url), shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // Returning true means the client handled the URL itself, and the last loaded URL shows
        // the link was loaded in the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/terms"));
        assertEquals("https://example.com/terms", shadow.getLastLoadedUrl());
    }
}
