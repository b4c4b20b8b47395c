/*
 * One activity serves two lists. Without a category extra it shows the category names, and tapping
 * one reopens this activity with that index. With the index it shows the poems from the array
 * named love_poems_ plus the index.
 */
package com.ixbevel.love.emoji.quotes;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbevel.love.emoji.R;

/**
 * Lists the love poem categories; opened with a "category" index it lists that category's poems.
 */
public class LovePoemsCategoryListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] items = getResources().getStringArray(R.array.love_poem_categories);
        // -1 marks the category list. A given index must lie inside the category array and have a
        // matching poem array; for example, index 1 uses love_poems_1.
        int category = getIntent().getIntExtra("category", -1);
        if (category >= 0) {
            // The title is read before items is replaced, while items still holds the category
            // names.
            setTitle(items[category]);
            items = getResources().getStringArray(getResources().getIdentifier("love_poems_" + category, "array", getPackageName()));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Taps open poems only from the category list; in a poem list they do nothing.
        if (!getIntent().hasExtra("category")) {
            startActivity(new Intent(this, LovePoemsCategoryListActivity.class).putExtra("category", position));
        }
    }
}
