/*
 * A text view that paints a background shape behind its lines through a StoryTextBackgroundDrawer,
 * and serves as that drawer's TextLinesProvider. onDraw rebuilds the path only when the Layout
 * object differs from the one cached in pathLayout. Text changes and drawer swaps clear the cache.
 */
package com.vk.stories.views.c.b

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

/** Story text with a background outline drawn under its lines. */
class StoryTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), TextLinesProvider {

    var backgroundDrawer: StoryTextBackgroundDrawer = TextLineTextBackgroundDrawer()
        set(value) { field = value; pathLayout = null; invalidate() }

    private var pathLayout: Layout? = null

    override fun getLineSpacing() = lineSpacingExtra

    override fun getMultiplier() = lineSpacingMultiplier

    /**
     * When there is no layout yet, or the line is outside 0 until lineCount, the result is an
     * empty string.
     */
    override fun getLineText(line: Int): String =
        layout?.takeIf { line in 0 until it.lineCount }?.let { text.substring(it.getLineStart(line), it.getLineEnd(line)) } ?: ""

    /** As TextView's, but left and right hold the line's text, not the whole width. */
    override fun getLineBounds(line: Int, bounds: Rect): Int {
        val baseline = super.getLineBounds(line, bounds)
        layout?.let {
            // right is set before left moves, so both are measured from the view's left edge. For
            // example, left 10 with a line spanning 4 to 50.3 gives right 61 and left 14.
            bounds.right = bounds.left + ceil(it.getLineRight(line)).toInt()
            bounds.left += it.getLineLeft(line).toInt()
        }
        return baseline
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        // Forces a path rebuild on the next draw even if the layout stays the same object.
        pathLayout = null
    }

    override fun onDraw(canvas: Canvas) {
        if (pathLayout !== layout) {
            pathLayout = layout
            backgroundDrawer.calculatePath(this)
        }
        // Drawn before super.onDraw so the background sits under the text.
        backgroundDrawer.draw(canvas)
        super.onDraw(canvas)
    }
}
