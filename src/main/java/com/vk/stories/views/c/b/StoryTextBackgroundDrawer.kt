/*
 * The drawing contract StoryTextView relies on. calculatePath builds a shape from a
 * TextLinesProvider's lines, and draw paints that shape on each draw, under the text.
 */
package com.vk.stories.views.c.b

import android.graphics.Canvas

interface StoryTextBackgroundDrawer {
    fun setColor(color: Int)
    fun restoreAlpha()
    fun setPaintAlpha(alpha: Int)
    fun setCornerRadius(cornerRadius: Float)
    fun setBackgroundAlpha(alpha: Int)
    fun setPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int)
    fun draw(canvas: Canvas)
    fun calculatePath(provider: TextLinesProvider)
}
