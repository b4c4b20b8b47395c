/*
 * Tests the sticker grids end to end. A category or home button opens a grid, and tapping the
 * first cell writes the sticker to external storage. The tap then starts a "Share with" chooser
 * around an ACTION_SEND intent whose stream is a FileProvider URI for that file. Plain stickers
 * are saved as JPEG under their drawable id, GIFs are copied byte for byte to one fixed file, and
 * the share text is left out when disableLink is false. Grid sizes, titles, the tutorial overlay
 * and the back and up behaviour of each grid kind are checked too.
 */
package com.ixbevel.love.emoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareStickerTest {

    /** FileProvider keeps the storage roots it found first; each test has a fresh storage folder. */
    @Before
    public void forgetStorageRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The intent that the sticker screen's category button k starts. */
    private static Intent category(int k) {
        // Opens the sticker screen through the Stickers home button, so the screen gets the same
        // type extra as in the app.
        DecoderStickerScreen screen = Robolectric.buildActivity(DecoderStickerScreen.class, Screens.clickOnHome("Stickers")).setup().get();
        ((ViewGroup) screen.findViewById(R.id.buttons_container)).getChildAt(k).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the grid is laid
        // out and its cells exist before a tap.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tapFirstSticker(Activity grid) {
        GridView stickers = (GridView) grid.findViewById(R.id.stickers_grid);
        // Passes the laid-out first cell, not null, to the item click; the position and id are
        // both 0.
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
    }

    /** Taps the first sticker and gives the inner intent of the chooser it opened. */
    private static Intent tapFirst(Activity grid) {
        tapFirstSticker(grid);
        // getNextStartedActivity also removes the intent it returns, so each tap is checked
        // against its own chooser.
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static File shared(Activity grid, Intent share, String name) {
        // Files are expected under the external storage root: sharingGif.gif for GIFs, or the
        // .Stickers for whatsapp folder for plain stickers.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(name.endsWith(".gif") ? "image/gif" : "image/jpeg", share.getType());
        // The stream must be the FileProvider URI for this file under the app's provider
        // authority, so the receiving app reads the file through the provider.
        assertEquals(FileProvider.getUriForFile(grid, "com.ixbevel.love.emoji.provider", file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("- Share Via : \n" + grid.getString(R.string.share_bitly), share.getStringExtra(Intent.EXTRA_TEXT));
        return file;
    }

    private static int cellWidth(Activity grid) {
        // The first cell's layout width is the width the adapter gave every cell.
        return ((GridView) grid.findViewById(R.id.stickers_grid)).getChildAt(0).getLayoutParams().width;
    }

    @Test
    public void categoryGridShowsItsStickersTitleAndFirstTutorial() {
        // Button 1 of the sticker screen opens the Rose category, which has three stickers.
        DecoderShareStickerFragmentActivity grid = open(DecoderShareStickerFragmentActivity.class, category(1));
        assertEquals(3, ((GridView) grid.findViewById(R.id.stickers_grid)).getAdapter().getCount());
        // Four columns, so on a display 320 pixels wide each cell would be 80 pixels.
        assertEquals(grid.getResources().getDisplayMetrics().widthPixels / 4, cellWidth(grid));
        assertEquals("Rose Stickers", grid.getSupportActionBar().getTitle());
        View tutorial = grid.findViewById(R.id.tut_relative);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        grid.findViewById(R.id.crossbutton).performClick();
        assertEquals(View.INVISIBLE, tutorial.getVisibility());

        // A second grid opened afterwards does not show the tutorial, so the tutorial appears only
        // on the first grid opened.
        DecoderShareStickerFragmentActivity next = open(DecoderShareStickerFragmentActivity.class, category(0));
        assertFalse(next.findViewById(R.id.tut_relative).getVisibility() == View.VISIBLE);
    }

    @Test
    public void upOnStickersStaysOnceThenLeaves() {
        DecoderShareStickerFragmentActivity grid = open(DecoderShareStickerFragmentActivity.class, category(1));
        // The first up press is held back; only the second finishes the grid.
        shadowOf(grid).clickMenuItem(android.R.id.home);
        assertFalse(grid.isFinishing());
        shadowOf(grid).clickMenuItem(android.R.id.home);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void tappedStickerIsSavedAsJpegAndShared() throws Exception {
        // Saving needs mounted external storage; without it, a tap only shows a toast, as a later
        // test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DecoderShareStickerFragmentActivity grid = open(DecoderShareStickerFragmentActivity.class, category(1));
        // The file name carries the resource id of rose_1, the id the adapter tagged on the plain
        // sticker cell.
        File file = shared(grid, tapFirst(grid), ".Stickers for whatsapp/sticker" + R.drawable.rose_1 + ".jpg");
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // Only the first two bytes are checked; they must be the JPEG start marker, whatever else
        // the encoder wrote.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void linkTextIsLeftOutWhenDisableLinkIsFalse() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DecoderShareStickerFragmentActivity grid = open(DecoderShareStickerFragmentActivity.class, category(1));
        // The preference is written after the grid opens, so the screen must read it when the tap
        // happens.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putBoolean("disableLink", false).commit();
        assertNull(tapFirst(grid).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutStorageATapAsksForSdcard() {
        // The mounted state set in the other tests is absent here, so the tap cannot save and
        // shows the toast.
        DecoderShareStickerFragmentActivity grid = open(DecoderShareStickerFragmentActivity.class, category(1));
        tapFirstSticker(grid);
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifStickersCopyTheGifAndBackLeavesAtOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The GIF grid comes straight from its home button, which passes category gif_ and 24
        // stickers.
        DecoderShareStickerFragmentActivity grid = open(DecoderShareStickerFragmentActivity.class, Screens.clickOnHome("GIF Stickers"));
        assertEquals(24, ((GridView) grid.findViewById(R.id.stickers_grid)).getAdapter().getCount());
        // GIFs are shared from one fixed file name, not one file per sticker.
        File file = shared(grid, tapFirst(grid), "sharingGif.gif");
        try (InputStream gif = grid.getResources().openRawResource(R.drawable.gif_1)) {
            byte[] expected = new byte[gif.available()];
            gif.read(expected);
            assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        }
        // Unlike up on the plain sticker grid, a single back press finishes the GIF grid.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void textStickersShareFromHalfWidthCells() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StickersQuotes grid = open(StickersQuotes.class, Screens.clickOnHome("Text Stickers"));
        assertEquals("Text Stickers", grid.getSupportActionBar().getTitle());
        // Text stickers use two columns, so each cell is half the display width.
        assertEquals(grid.getResources().getDisplayMetrics().widthPixels / 2, cellWidth(grid));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.tut_relative).getVisibility());
        assertTrue(shared(grid, tapFirst(grid), ".Stickers for whatsapp/sticker" + R.drawable.text_stickers_1 + ".jpg").exists());

        // Unmounting storage on the same open screen makes the next tap show the toast again, so
        // storage is checked on every tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapFirstSticker(grid);
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
    }
}
