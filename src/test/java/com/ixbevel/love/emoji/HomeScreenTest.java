/*
 * Robolectric tests of the home screen. Starting it asks for storage and logs a Flurry session,
 * and the permission answers decide whether a toast appears. Back needs two presses to leave, and
 * each button starts its screen with the extras that screen reads. Every test builds a fresh home
 * screen, and the Screens helper opens screens through home buttons the way the app does.
 */
package com.ixbevel.love.emoji;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixbevel.love.emoji.quotes.LovePoemsCategoryListActivity;
import com.ixbevel.love.emoji.util.DecoderMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Both storage permissions, in the order the home screen asks for them; the result arrays
     * below follow this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void startOpensFlurrySessionAndAsksForStorage() {
        ActivityController<DecoderHomeScreen> controller = Robolectric.buildActivity(DecoderHomeScreen.class).setup();
        assertTrue(controller.get().getApplication() instanceof DecoderMyApplication);
        // Request code 1 is also the code the permission-result calls below pass back.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertTrue(Screens.flurryLog().endsWith("onStartSession key=FLURRY_API_KEY context=DecoderHomeScreen\n"));
        // Pausing and then stopping the screen must add the end-session line for the same key and
        // screen.
        controller.pause().stop();
        assertTrue(Screens.flurryLog().endsWith("onEndSession key=FLURRY_API_KEY context=DecoderHomeScreen\n"));
    }

    @Test
    public void storageIsNotAskedOnceGranted() {
        // Granting only the write permission is enough for the home screen to skip the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DecoderHomeScreen home = Robolectric.buildActivity(DecoderHomeScreen.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void deniedOrCancelledPermissionShowsToast() {
        DecoderHomeScreen home = Robolectric.buildActivity(DecoderHomeScreen.class).setup().get();
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
        // An empty result array, which Android delivers when the request is cancelled, also counts
        // as not granted, so the toast count goes from one to two.
        home.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void firstBackStaysNextLeaves() {
        DecoderHomeScreen home = Robolectric.buildActivity(DecoderHomeScreen.class).setup().get();
        // The first back press is absorbed, and isFinishing stays false until the second press.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        DecoderHomeScreen home = Robolectric.buildActivity(DecoderHomeScreen.class).setup().get();
        home.findViewById(R.id.setting_button).performClick();
        assertEquals(DecoderSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Each clickOnHome call builds its own home screen, so these intents come from separate
        // instances.
        Intent stickers = Screens.clickOnHome("Stickers");
        assertEquals(DecoderStickerScreen.class.getName(), stickers.getComponent().getClassName());
        assertEquals("stickers", stickers.getStringExtra("type"));

        Intent gifs = Screens.clickOnHome("GIF Stickers");
        assertEquals(DecoderShareStickerFragmentActivity.class.getName(), gifs.getComponent().getClassName());
        assertEquals("gif_", gifs.getStringExtra("category"));
        // The sticker count travels as the string "24", and the GIF grid shows 24 cells.
        assertEquals("24", gifs.getStringExtra("number"));
        assertTrue(gifs.getBooleanExtra("gifClicked", false));

        assertEquals(StickersQuotes.class.getName(), Screens.clickOnHome("Text Stickers").getComponent().getClassName());
        assertEquals(LovePoemsCategoryListActivity.class.getName(), Screens.clickOnHome("Love Poems").getComponent().getClassName());
    }
}
