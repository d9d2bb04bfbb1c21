/*
 * Replaces a colour's alpha byte, so withAlpha(0xFF112233, 0x80) gives 0x80112233.
 */
package com.vk.core.util;

public final class ColorUtils {
    public static int withAlpha(int color, int alpha) {
        return (color & 0xFFFFFF) | (alpha << 24);
    }
}
