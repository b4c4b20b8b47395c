/*
 * Tests the category screen. It builds six category buttons that slide in one after another from
 * alternating sides, and each button logs a Flurry event and opens its grid. The first back press
 * offers a rating dialog whose three buttons rate, postpone or ask for feedback. A stored rating
 * lets later back presses leave at once. Restart keeps the type extra, and the cards type builds a
 * card category list instead.
 */
package com.ixbevel.love.emoji;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    private static DecoderStickerScreen open(Intent intent) {
        return Robolectric.buildActivity(DecoderStickerScreen.class, intent).setup().get();
    }

    /**
     * Category buttons are the children of buttons_container in order, so index 1 is the Rose
     * button.
     */
    private static ImageButton button(DecoderStickerScreen screen, int index) {
        return (ImageButton) ((LinearLayout) screen.findViewById(R.id.buttons_container)).getChildAt(index);
    }

    /** Where the button's slide-in starts: right of its place when positive, left when negative. */
    private static float slideStart(ImageButton button) {
        // Takes the first animation attached to the button, which is its slide-in.
        Animation animation = shadowOf(button).getAnimations().get(0);
        // A 10 by 10 view in a 100 by 100 parent gives relative translations real pixel values.
        animation.initialize(10, 10, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // Evaluated at time 0, the transformation holds the starting offset; a slide starting one
        // view width to the right would read +10.
        animation.getTransformation(0, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    private static boolean shows(Drawable drawable, DecoderStickerScreen screen, int art) {
        // Compares the bitmaps by their pixels, because the state list holds its own drawable
        // objects.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) screen.getResources().getDrawable(art)).getBitmap());
    }

    @Test
    public void categoryButtonsAreRevealedFromAlternateSides() throws Exception {
        // Only create runs first, so the last button can be seen still hidden before the reveal
        // begins.
        ActivityController<DecoderStickerScreen> controller = Robolectric.buildActivity(DecoderStickerScreen.class, Screens.clickOnHome("Stickers")).create();
        DecoderStickerScreen screen = controller.get();
        assertEquals(6, ((LinearLayout) screen.findViewById(R.id.buttons_container)).getChildCount());
        assertEquals(View.INVISIBLE, button(screen, 5).getVisibility());
        controller.start().resume().visible();
        // The buttons appear one after another in real time, so the test sleeps in 100 ms steps
        // for up to 10 seconds, idling the main looper each time, until the last one shows.
        for (int waited = 0; button(screen, 5).getVisibility() != View.VISIBLE && waited < 10000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, button(screen, i).getVisibility());
            // Even-indexed buttons slide in from the right and odd-indexed ones from the left.
            assertEquals(i % 2 == 0, slideStart(button(screen, i)) > 0);
        }

        StateListDrawable art = (StateListDrawable) button(screen, 1).getDrawable();
        // Pressed and enabled selects the hover art; enabled alone selects the normal art.
        art.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertTrue(shows(art.getCurrent(), screen, R.drawable.rose_hover));
        art.setState(new int[]{android.R.attr.state_enabled});
        assertTrue(shows(art.getCurrent(), screen, R.drawable.rose_normal));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals("Category Screen", screen.getSupportActionBar().getTitle());
        // Up finishes the screen at once, without the rating dialog that back shows.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void categoryButtonLogsAndOpensItsStickers() {
        DecoderStickerScreen screen = open(Screens.clickOnHome("Stickers"));
        button(screen, 1).performClick();
        // The click logs a category event whose parameter is the button's category name.
        assertTrue(Screens.flurryLog().contains("logEvent category {category=Rose}"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(DecoderShareStickerFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rose_", intent.getStringExtra("category"));
        // The sticker count is passed as a string, "3" for Rose.
        assertEquals("3", intent.getStringExtra("number"));

        button(screen, 5).performClick();
        assertTrue(Screens.flurryLog().contains("logEvent category {category=Halloween}"));
        // The logged name and the category prefix are separate: button 5 logs Halloween but opens
        // friendship_ stickers.
        assertEquals("friendship_", shadowOf(screen).getNextStartedActivity().getStringExtra("category"));
    }

    private static AlertDialog backToRateDialog(DecoderStickerScreen screen) {
        // With no rating stored, the first back press keeps the screen open and shows the rating
        // dialog instead.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Dialog buttons hand their click to the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the posted click, so its effects are visible when this helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstBackOffersRatingAndLoveItStoresIt() {
        DecoderStickerScreen screen = open(Screens.clickOnHome("Stickers"));
        AlertDialog dialog = backToRateDialog(screen);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("If you enjoy using " + screen.getString(R.string.app_name)));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button stores rateapp as true and opens the store page.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("rateapp", false));
        assertEquals("market://details?id=com.ixbevel.love.emoji", shadowOf(screen).getNextStartedActivity().getDataString());

        DecoderStickerScreen again = open(Screens.clickOnHome("Stickers"));
        // With rateapp stored, a new screen's first back press finishes it at once.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void loveItWithoutAStoreSaysSo() {
        DecoderStickerScreen screen = open(Screens.clickOnHome("Stickers"));
        AlertDialog dialog = backToRateDialog(screen);
        // Checking activities makes the store intent fail to resolve, which the screen reports
        // with a toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterClosesDialogAndNextBackLeaves() {
        DecoderStickerScreen screen = open(Screens.clickOnHome("Stickers"));
        AlertDialog dialog = backToRateDialog(screen);
        // Clears the intent queue so the null check below sees only what the negative button
        // starts.
        shadowOf(screen).clearNextStartedActivities();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // After the negative button, the next back press on this same screen finishes it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void needsWorkOpensFeedbackEmail() {
        DecoderStickerScreen screen = open(Screens.clickOnHome("Stickers"));
        // The neutral button starts a chooser around a feedback email, which is unwrapped from
        // EXTRA_INTENT below.
        click(backToRateDialog(screen), DialogInterface.BUTTON_NEUTRAL);
        Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("Feedback for " + screen.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void restartKeepsTheType() {
        DecoderStickerScreen screen = open(Screens.clickOnHome("Stickers"));
        ((Restartable) screen).restartActivity();
        // Restart finishes this instance and starts a new one from its own intent, so the type
        // extra survives.
        assertTrue(screen.isFinishing());
        Intent restarted = shadowOf(screen).getNextStartedActivity();
        assertEquals(DecoderStickerScreen.class.getName(), restarted.getComponent().getClassName());
        assertEquals("stickers", restarted.getStringExtra("type"));
    }

    @Test
    public void otherTypeListsCardCategories() {
        // The cards type builds a single button, which opens the love_ category.
        DecoderStickerScreen screen = open(new Intent().putExtra("type", "cards"));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.buttons_container)).getChildCount());
        button(screen, 0).performClick();
        assertEquals("love_", shadowOf(screen).getNextStartedActivity().getStringExtra("category"));
    }
}
