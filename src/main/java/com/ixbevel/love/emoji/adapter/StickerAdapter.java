/*
 * Fills a grid with fixed-size image cells. Each position's name is resolved to a drawable id in
 * the app package, and that id or name is tagged on the cell for sharing. Universal Image Loader
 * then draws the cell from the id.
 */
package com.ixbevel.love.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixbevel.love.emoji.holder.StickerTag;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One cell of width x height per sticker name, showing the drawable of that name.
 */
public class StickerAdapter extends ArrayAdapter<String> {

    private final int width;
    private final int height;
    /**
     * The grid asks for count cells, not for as many cells as there are names, so count must not
     * exceed the number of names given.
     */
    private final int count;

    public StickerAdapter(Context context, int resource, List<String> names, int width, int height, int count) {
        super(context, resource, names);
        this.width = width;
        this.height = height;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView. Its size and tag are set again
        // below because it may have shown another sticker.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        String name = getItem(position);
        int id = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        // A GIF is shared by its name, any other sticker by its resource id.
        imageView.setTag(new StickerTag(name.startsWith("gif_") ? name : id));
        ImageLoader.getInstance().displayImage("drawable://" + id, imageView);
        return imageView;
    }
}
