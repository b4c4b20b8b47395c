/*
 * Walks the love poem flow as the app does: it opens the list from the home button and checks the
 * category list, then taps the second category. It then builds the resulting intent into a new
 * screen and compares that screen's title and rows with the love_poems_1 array.
 */
package com.ixbevel.love.emoji;

import android.content.Intent;
import android.widget.ListAdapter;

import com.ixbevel.love.emoji.quotes.LovePoemsCategoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LovePoemsTest {

    @Test
    public void categoriesOpenTheirPoems() {
        // The home intent carries no category extra, so this instance lists the categories.
        LovePoemsCategoryListActivity categories = Robolectric.buildActivity(LovePoemsCategoryListActivity.class,
                Screens.clickOnHome("Love Poems")).setup().get();
        String[] names = categories.getResources().getStringArray(R.array.love_poem_categories);
        assertEquals(names.length, categories.getListAdapter().getCount());
        assertEquals(names[1], categories.getListAdapter().getItem(1));

        // Robolectric records the started intent instead of starting it, so that intent is built
        // into a second instance by hand.
        categories.getListView().performItemClick(null, 1, 1);
        Intent opened = shadowOf(categories).getNextStartedActivity();
        LovePoemsCategoryListActivity poems = Robolectric.buildActivity(LovePoemsCategoryListActivity.class, opened).setup().get();
        assertEquals(names[1], poems.getTitle());
        String[] expected = poems.getResources().getStringArray(R.array.love_poems_1);
        ListAdapter shown = poems.getListAdapter();
        assertEquals(expected.length, shown.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shown.getItem(i));
        }
    }
}
