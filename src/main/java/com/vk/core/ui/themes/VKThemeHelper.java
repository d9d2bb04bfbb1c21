/*
 * Reads theme attributes: whether the shared app context's theme is light, and a view background
 * taken from an attribute.
 */
package com.vk.core.ui.themes;

import android.util.TypedValue;
import android.view.View;

import com.vk.core.util.AppContextHolder;

public final class VKThemeHelper {
    public static boolean isLightTheme() {
        TypedValue value = new TypedValue();
        // A theme that doesn't define the attribute counts as light; otherwise any nonzero value
        // means light.
        return !AppContextHolder.context.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true) || value.data != 0;
    }

    /** Sets the view's background to what the theme attribute names: a colour or a drawable. */
    public static void setBackgroundAttr(View view, int attr) {
        TypedValue value = new TypedValue();
        // If the theme lacks the attribute, the current background is left unchanged.
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) return;
        // Colour literals are set directly; any other type is treated as a resource reference.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setBackgroundColor(value.data);
        } else {
            view.setBackgroundResource(value.resourceId);
        }
    }
}
