/*
 * Wraps the value a sticker cell carries, either a String name or a boxed Integer id, so readers
 * must check its type before using it.
 */
package com.ixbevel.love.emoji.holder;

/**
 * The tag of a sticker cell: the drawable name of a GIF sticker, the resource id of any other.
 */
public class StickerTag {

    private final Object sticker;

    public StickerTag(Object sticker) {
        this.sticker = sticker;
    }

    public Object getSticker() {
        return sticker;
    }
}
