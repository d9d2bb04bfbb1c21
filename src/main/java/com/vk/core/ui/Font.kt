/*
 * Supplies a medium-weight sans-serif typeface and a span that puts a given typeface on text
 * paint.
 */
package com.vk.core.ui

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class Font private constructor() {
    companion object {
        val medium: Typeface get() = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    class FontSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        /**
         * Drawing applies the same typeface as measuring, so measured and drawn text widths agree.
         */
        override fun updateDrawState(paint: TextPaint) = updateMeasureState(paint)

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }
}
