/*
 * Shows the settings list from a preference XML under a banner ad and handles four entries: a
 * checkbox, a feedback email, a store rating link and a policy page. The checkbox writes the
 * inverse of its own value to disableLink, which the sticker share screen reads to decide whether
 * to add its share text. On first open the screen clears the checkbox once and records that in a
 * flag, so later opens keep the user's choice.
 */
package com.ixbevel.love.emoji;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * This activity handles the setting screen.
 */
public class DecoderSettingActivity extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {


    /**
     * The shared Preferences
     */
    private SharedPreferences preferences;

    private AdView adView;

    /**
     * On create.
     *
     * @param savedInstanceState Activity saved instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        addPreferencesFromResource(R.xml.preference);
        // PreferenceActivity is a list activity, so this layout has to contain a ListView with id
        // android:id/list as well as the ad view.
        setContentView(R.layout.ad_layout);
        adView = (AdView) findViewById(R.id.ad);
        adView.loadAd(new AdRequest.Builder().build());
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);


        // The flag is committed before the checkbox is cleared, so the reset happens only on the
        // very first open of this screen.
        boolean openedBefore = preferences.getBoolean("firsttimestatus", false);
        if (!openedBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firsttimestatus",
                    true);
            editor.commit();
            CheckBoxPreference shareBitlyService = (CheckBoxPreference) findPreference("checkbox_preference");
            shareBitlyService.setChecked(false);
        }

        CheckBoxPreference shareBitlyService = (CheckBoxPreference) findPreference("checkbox_preference");

        shareBitlyService.setOnPreferenceClickListener(this);

        Preference contactUs = findPreference("prefcontactus");
        contactUs.setOnPreferenceClickListener(this);

        Preference rateUs = findPreference("prefrateus");
        rateUs.setOnPreferenceClickListener(this);

        Preference privacyPolicy = findPreference("prefpolicy");
        privacyPolicy.setOnPreferenceClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        final String key = preference.getKey();

        // The stored checkbox value is inverted into disableLink. Checked gives false, so shared
        // stickers carry no extra text. Unchecked gives true, which is also the default readers
        // use when the key is absent.
        if (key.equals("checkbox_preference")) {
            if (preferences.getBoolean("checkbox_preference", false)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("disableLink",
                        false);
                editor.commit();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("disableLink",
                        true);
                editor.commit();
            }
        } else if (key.equals("prefcontactus")) {

            sendFeedbackEmail();
        } else if (key.equals("prefrateus")) {
            // The market scheme opens this package's store page. If no app can handle it,
            // startActivity throws, and the catch below turns that into a toast.
            Intent rateIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));

            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
            }

        } else if (key.equals("prefpolicy")) {
            Intent policyIntent = new Intent(DecoderSettingActivity.this,
                    WebActivity.class);

            startActivity(policyIntent);

        }

        // Returning false reports the click as not handled, so the preference's default click
        // handling still runs.
        return false;
    }

    private void sendFeedbackEmail() {

        Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        // This MIME type limits the chooser to apps that handle email messages. EXTRA_EMAIL has to
        // be a string array of recipients.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.email_id)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Feedback for " + getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(emailIntent, "Choose"));
    }
}
