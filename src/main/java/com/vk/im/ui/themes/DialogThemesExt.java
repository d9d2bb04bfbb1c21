package com.vk.im.ui.themes;

/** Dialog themes' accent colours; unknown themes get the default (0). */
public final class DialogThemesExt {
    private static final int[] COLORS = {0xFF5181B8, 0xFF4BB34B, 0xFFE64646, 0xFFFFA000, 0xFF792EC0};

    public static int getColor(int themeId) {
        // Index 0 and any id outside 1..4 use COLORS[0]. For example, themeId 7 or -1 gives the
        // default.
        return COLORS[themeId > 0 && themeId < COLORS.length ? themeId : 0];
    }
}
