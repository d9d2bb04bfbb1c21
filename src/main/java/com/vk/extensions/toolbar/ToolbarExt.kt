@file:JvmName("ToolbarExt")

package com.vk.extensions.toolbar

import androidx.appcompat.widget.Toolbar

/** Tints the title, navigation, overflow and menu icons with the theme's primary text colour. */
fun Toolbar.applyTheme() {
    val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
    // If the attribute doesn't resolve, the colour is 0, which is transparent.
    val color = a.getColor(0, 0)
    // Recycled right after reading; the colour is already copied out.
    a.recycle()
    setTitleTextColor(color)
    // mutate() keeps the tint off the drawable state shared with other users of the same resource.
    navigationIcon?.mutate()?.setTint(color)
    overflowIcon?.mutate()?.setTint(color)
    // Tints only the items present now. Items added later stay untinted.
    for (i in 0 until menu.size()) menu.getItem(i).icon?.mutate()?.setTint(color)
}
