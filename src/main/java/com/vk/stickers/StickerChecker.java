package com.vk.stickers;

import com.vk.dto.stickers.StickerItem;

/** Tells the preview whether a sticker can be sent. */
public interface StickerChecker {
    /**
     * With no checker set, the preview shows every unpurchased sticker as unavailable.
     */
    boolean isAvailable(StickerItem sticker);
}
