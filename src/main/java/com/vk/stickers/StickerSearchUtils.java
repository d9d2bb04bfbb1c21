package com.vk.stickers;

import java.util.Locale;

public final class StickerSearchUtils {
    /** Trims, lower-cases and collapses runs of spaces, so queries and titles compare alike. */
    public static String normalize(String s) {
        // Null becomes "". For example, "  PARTY  Hat " becomes "party hat".
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
