/*
 * Serves as the app's start screen. It shows a banner ad, prepares a full-screen interstitial,
 * asks for storage access on creation and sends taps to the sticker, GIF, quote and settings
 * screens. Each launcher builds an explicit intent, and the GIF one also passes the name prefix,
 * count and mode flag that the sticker grid reads. Analytics sessions and the banner follow the
 * activity lifecycle. A back-press counter makes the first press try the interstitial and a later
 * press leave.
 */
package com.ixbevel.love.emoji;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbevel.love.emoji.quotes.LovePoemsCategoryListActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * This is the home activity of the app.
 */
public class DecoderHomeScreen extends Activity {

    /**
     * Both storage permissions are requested together. The result handler looks only at the
     * outcome of entry 0, which is the read permission.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Counts back presses for the life of this activity and is never reset, so only the first
     * press can show the interstitial.
     */
    private int backPressCount;
    /**
     * The shared Preferences
     */
    private SharedPreferences preferences;

    /**
     * The ad view that shows the frontpage ad.
     */
    private AdView adView;

    String pendingKey = null;

    /**
     * The Interstitial ad to be shown when the user press back button.
     */
    private InterstitialAd interstitialAd;

    boolean gifClicked = false;


    /**
     * The On Create of activity.
     *
     * @param savedInstanceState Activity saved instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decoder_home_screen);

        // Passes this activity to InterstitialAdManager.load, but the back key on this screen uses
        // the separate interstitialAd field below instead.
        InterstitialAdManager.load(this);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The ad unit id is set before loadInterstitialAd runs, because the load request is made
        // against that id.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.interestial_id));
        loadInterstitialAd();


        ImageView setting = (ImageView) findViewById(R.id.setting_button);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DecoderHomeScreen.this, DecoderSettingActivity.class);
                startActivity(i);
            }
        });


        // Asks only when write access is missing. requestStoragePermission repeats the same check,
        // so calling it when access is already granted does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestStoragePermission(this);


    }



    private void requestStoragePermission(Activity context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    context,
                    storagePermissions,
                    1
            );
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request code passed in requestStoragePermission, and any other
            // code passes through the switch with no effect.
            case 1: {
                boolean isAllPermissionGranted = true;

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // For example, read granted and write denied gives results [GRANTED, DENIED],
                    // and no toast appears because only index 0 is checked.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        isAllPermissionGranted = false;
                    }
                } else {
                    isAllPermissionGranted = false;
                }

                if (!isAllPermissionGranted) {
                    Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and destroyed before super.onDestroy, while it
        // resumes after super.onResume.
        adView.pause();
        super.onPause();
    }

    @Override
    public void closeContextMenu() {
        super.closeContextMenu();
    }

    @Override
    public void closeOptionsMenu() {
        super.closeOptionsMenu();
    }
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * If the ad has not finished loading, nothing is shown, so an early first back press leaves
     * the user on this screen with no feedback.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public ComponentName getComponentName() {
        return super.getComponentName();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session opened here with the key from resources is closed by the onEndSession
        // call in onStop.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Shows the interstitial ad on the first back press, leaves on the next one.
     */
    @Override
    public void onBackPressed() {

        // Example: the first press makes the count 1 and only tries the ad. The second press makes
        // it 2 and runs the default back handling, which finishes the activity.
        backPressCount++;
        if (backPressCount == 1) {
            showInterstitialAd();
        } else
            super.onBackPressed();
    }

    /**
     * On item selected.
     *
     * @param item the item
     * @return true, if successful
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up/home action closes this screen directly and does not go through the
            // back-press counter.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the love poems categories.
     *
     * @param view the view
     */
    public void quotestap(View view) {

        // Public with a single View parameter, which is the form a layout's android:onClick
        // handler needs; giftap, tap and textstickers follow the same form.
        Intent intent = new Intent(DecoderHomeScreen.this, LovePoemsCategoryListActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the gif stickers.
     *
     * @param view the view
     */
    public void giftap(View view) {


        Intent intent = new Intent(DecoderHomeScreen.this,
                DecoderShareStickerFragmentActivity.class);
        // The receiver builds the names gif_1 to gif_24 from these two extras. The count is sent
        // as a string because it is read back with getStringExtra and Integer.parseInt.
        intent.putExtra("category", "gif_");
        intent.putExtra("number", "24");
        // This flag switches the sticker screen to GIF sharing and skips its first-back
        // interstitial.
        intent.putExtra("gifClicked", true);
        startActivity(intent);
        gifClicked = true;
    }

    /**
     * Opens the sticker categories.
     *
     * @param view the view
     */
    public void tap(View view) {
        Intent intent = new Intent(DecoderHomeScreen.this, DecoderStickerScreen.class);
        intent.putExtra("type", "stickers");
        startActivity(intent);
    }

    public void textstickers(View view) {
        Intent intent = new Intent(DecoderHomeScreen.this, StickersQuotes.class);
        startActivity(intent);
    }
}
