/*
 * An immutable sticker record whose id, title and image URL are set once in the constructor.
 */
package com.vk.dto.stickers;

public final class StickerItem {
    public final int id;
    public final String title;
    public final String imageUrl;

    public StickerItem(int id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
