/*
 * Draws StoryTextView into a bitmap in native graphics mode and samples pixels at each line's
 * vertical centre. Red pixels show where the outline behind the text reaches. The line lengths are
 * chosen to produce a close line, a far line and a blank line.
 */
package com.vk.stories.views.c.b

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View.MeasureSpec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryTextViewTest {
    @Test
    fun closeLinesShareOneOutlineFarOnesStepAndABlankLineSplits() {
        val view = StoryTextView(RuntimeEnvironment.getApplication())
        view.textSize = 20f
        // Transparent text leaves only the outline's colour in the sampled pixels.
        view.setTextColor(Color.TRANSPARENT)
        view.text = "mmmmmmmmmm\nmmmmmmmmm\nmm\n\nmmmm"
        val spec = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY)
        view.measure(spec, spec)
        view.layout(0, 0, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val lines = List(5) { Rect().apply { view.getLineBounds(it, this) } }
        fun filled(x: Int, line: Int) = bitmap.getPixel(x, lines[line].centerY()) == Color.RED

        assertTrue("close line 1 widened to line 0", filled(lines[0].right - 3, 1))
        assertFalse("far line 2 stepped in", filled(lines[2].right + 5, 2))
        assertFalse("blank line 3 splits the outline", filled(8, 3))
        assertTrue(filled(8, 4))
    }
}
