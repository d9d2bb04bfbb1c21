/*
 * Exposes the stickers black color resource id as a constant.
 */
package com.vk.stickers;

import com.dalsaza.lite.R;

public final class StickerColors {
    public static final int black = R.color.stickers_black;
}
