/*
 * Builds and draws a rounded background behind multiline story text, as one outline per run of
 * joined lines or one per line. calculatePath reads each line's bounds from the TextLinesProvider
 * and adjusts them for line spacing and the height multiplier. It then snaps nearly equal
 * neighbouring widths together and adds each run to the shared path as a polygon. draw only fills
 * that path, so calculatePath must run again after padding, join mode or text changes.
 */
package com.vk.stories.views.c.b

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.text.TextUtils
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import kotlin.math.abs

class TextLineTextBackgroundDrawer : StoryTextBackgroundDrawer {

    /**
     * Used for the paint's corner rounding and, multiplied by WIDTH_TOLERANCE_FACTOR, as the
     * width-snapping tolerance in alignWidths.
     */
    private var cornerRadius: Float = Screen.dp(8).toFloat()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
        pathEffect = CornerPathEffect(cornerRadius)
    }

    /**
     * Cleared and rebuilt by each calculatePath call, then filled as is by draw.
     */
    private val path = Path()
    // Alpha с которым рисуется объект
    private var alpha: Int = 255

    /**
     * The paddings push every outline outwards, but they are read only while calculatePath builds
     * the path, so a change shows after the next recalculation.
     */
    private var paddingLeft = 0

    private var paddingTop = 0

    private var paddingRight = 0

    private var paddingBottom = 0

    /**
     * When true, consecutive renderable lines share one outline and are shifted by lineLift; when
     * false, each line gets its own outline and loses its bottom line spacing.
     */
    private var joinLines = true

    /**
     * Holds the mutable bounds of one text line; next points to the line above only when
     * alignWidths snapped the two, so following next walks the run already matched in width.
     */
    private class LineBounds(val rect: Rect) {

        var next: LineBounds? = null

        fun getLeft(): Int = rect.left

        fun getRight(): Int = rect.right

        fun getTop(): Int = rect.top

        fun getBottom(): Int = rect.bottom
    }

    override fun setColor(color: Int) {
        paint.color = ColorUtils.withAlpha(color, alpha)
    }

    /**
     * Undoes a temporary setPaintAlpha by going back to the stored background alpha.
     */
    override fun restoreAlpha() {
        paint.alpha = alpha
    }

    override fun setPaintAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        paint.pathEffect = CornerPathEffect(cornerRadius)
    }

    override fun setBackgroundAlpha(alpha: Int) {
        this.alpha = alpha
        paint.alpha = this.alpha
    }

    override fun setPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        this.paddingLeft = paddingLeft
        this.paddingTop = paddingTop
        this.paddingRight = paddingRight
        this.paddingBottom = paddingBottom
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun calculatePath(provider: TextLinesProvider) {
        resetPath()
        val lineCount = provider.lineCount
        // Gets exactly one entry per line, null for skipped lines, so index lineNumber - 1 is
        // always the previous line.
        val boundsArray = arrayListOf<LineBounds?>()
        val lineSpacingBottom = provider.lineSpacing.toInt()
        val multiplier = provider.multiplier
        // Игнорируем bottom последней строки, если там пустое
        val isLastLineEmpty = provider.getLineText(lineCount - 1).isEmpty()

        val lineLift = if (lineCount > 0) {
            val rect = Rect()
            provider.getLineBounds(0, rect)
            rect.height()
        } else {
            0
        }.let {
            // x - это расстояние, на которое надо поднять линию, чтобы правильно отрисовать первую строку
            // получаем  высоту строки, увеличиваем до размера строки с учетом множителя и вычисляем разность, на которую надо поднять линию
            // x = lineHeight - lineHeight * multiplier = lineHeight * (1 - multiplier)
            (it - multiplier * it).toInt()
        }

        for (lineNumber in 0 until lineCount) {
            val lineText = provider.getLineText(lineNumber)
            var bounds: LineBounds? = null
            if (isRenderableLine(lineText)) {
                val boundRect = Rect()
                provider.getLineBounds(lineNumber, boundRect)
                // Игнорируем bottom последней строки
                val isLast = lineNumber == lineCount - 1
                val isLastButOneAndEmpty = lineNumber == lineCount - 2 && isLastLineEmpty
                // Without joining, the spacing under each line except the visible last one is cut
                // off, which leaves a gap between the separate outlines.
                if (!joinLines && !isLast && !isLastButOneAndEmpty) {
                    boundRect.bottom -= lineSpacingBottom
                }
                if (joinLines) {
                    // Линию не надо поднимать для первой строки
                    val lift = if (lineNumber == 0) 0 else lineLift
                    boundRect.top += lift
                }
                // Для последней строки не применяем линейный коэффициент
                val lift = if (isLast || isLastButOneAndEmpty) 0 else lineLift
                boundRect.bottom += lift
                bounds = LineBounds(boundRect)
                if (lineNumber > 0) {
                    boundsArray[lineNumber - 1]?.let { linkBounds(bounds, it) }
                }
            }
            boundsArray.add(bounds)
        }

        // Each bounds adds its top and bottom corner on both sides, so the left and right lists
        // grow in step at two points per line.
        val leftPoints = arrayListOf<PointF>()
        val rightPoints = arrayListOf<PointF>()
        var index = 0
        while (index < boundsArray.size) {
            boundsArray[index]?.let { current ->
                leftPoints.add(PointF(current.getLeft().toFloat(), current.getTop().toFloat())) // Left Top
                leftPoints.add(PointF(current.getLeft().toFloat(), current.getBottom().toFloat())) // Left Bottom
                rightPoints.add(PointF(current.getRight().toFloat(), current.getTop().toFloat())) // Right Top
                rightPoints.add(PointF(current.getRight().toFloat(), current.getBottom().toFloat())) // Right Bottom
                val nextPosition = index+1
                // An outline closes at the end of the list, before a skipped line, or after every
                // line when joinLines is false.
                val isOutlineEnd = nextPosition == boundsArray.size || boundsArray[nextPosition] == null || !joinLines
                if (isOutlineEnd) {
                    appendOutline(leftPoints, rightPoints)
                    leftPoints.clear()
                    rightPoints.clear()
                }
            }
            index++
        }
    }

    /**
     * Snaps the new line and the line above to one width; if that happened, the new line is
     * chained to it, and each earlier line in the chain is compared again with the possibly
     * widened new line.
     */
    private fun linkBounds(current: LineBounds, last: LineBounds) {
        if (alignWidths(last.rect, current.rect)) {
            current.next = last
            var next: LineBounds? = last.next
            while (next != null) {
                alignWidths(next.rect, current.rect)
                next = next.next
            }
        }
    }

    /**
     * Traces one closed polygon from the top-left corner down the right-hand corners of every line
     * and back up the left-hand corners, pushing each point outwards by the matching padding.
     */
    private fun appendOutline(leftPoints: List<PointF>, rightPoints: List<PointF>) {
        val leftSize = leftPoints.size
        val rightSize = rightPoints.size
        if (leftSize == rightSize) {
            val firstLeftIndex = 0
            val lastRightIndex = rightSize - 1
            if (lastRightIndex == -1) {
                return
            }
            path.moveTo(leftPoints[firstLeftIndex].x - paddingLeft, leftPoints[firstLeftIndex].y - paddingTop)
            // Включаем padding
            for (index in 0 until rightSize) {
                val point = rightPoints[index]
                var pointY: Float
                if (index == 0) { // Если это первая строка, то пропускаем нижние отступы
                    pointY = point.y - paddingTop
                } else if (index == lastRightIndex) { // Если это послдняя строка, то пропускаем верхние отступы
                    pointY = point.y + paddingBottom
                } else {
                    val prev = rightPoints[index - 1]
                    val next = rightPoints[index + 1]
                    // At a width step, the corners are moved so the wider line's padding shows:
                    // with paddingBottom 10, the bottom-right corner of a line wider than the next
                    // moves from y 100 to 110, and the narrower line's top-right corner also moves
                    // down by 10; equal widths keep the point.
                    pointY = when {
                        prev.x == point.x && next.x < point.x -> point.y + paddingBottom
                        next.x == point.x && prev.x > point.x -> point.y + paddingBottom
                        prev.x == point.x && next.x > point.x -> point.y - paddingTop
                        next.x == point.x && prev.x < point.x -> point.y - paddingTop
                        else -> point.y
                    }
                }
                path.lineTo(point.x + paddingRight, pointY)
            }
            for (index in lastRightIndex downTo 0) {
                val point = leftPoints[index]
                val pointY: Float
                if (index == lastRightIndex) { // Если это последняя строка, то пропускаем верхние отступы
                    pointY = point.y + paddingBottom
                } else if (index == 0) { // Если это первая строка, то пропускаем нижние отступы
                    pointY = point.y - paddingTop
                } else {
                    val prev = leftPoints[index - 1]
                    val next = leftPoints[index + 1]
                    // Mirrors the right-side logic; on the left a smaller x means a wider line, so
                    // the comparisons are reversed.
                    pointY = when {
                        prev.x == point.x && next.x > point.x -> point.y + paddingBottom
                        next.x == point.x && prev.x < point.x -> point.y + paddingBottom
                        prev.x == point.x && next.x < point.x -> point.y - paddingTop
                        next.x == point.x && prev.x > point.x -> point.y - paddingTop
                        else -> point.y
                    }
                }
                path.lineTo(point.x - paddingLeft, pointY)
            }
            path.close()
        } else {
            throw  IllegalArgumentException("Something went wrong! Left points and Right points must have equal sizes.")
        }
    }

    /**
     * Copies the wider rect's left and right onto the narrower one and returns true only when the
     * widths differ by more than zero and less than the tolerance. Example: a 16 px corner radius
     * gives 48 px, so widths 200 and 230 both become 230, while 200 and 260 stay apart.
     */
    private fun alignWidths(first: Rect, second: Rect): Boolean {
        val diff = abs(first.width() - second.width())
        val margin =
                if (cornerRadius != 0f) {
                    WIDTH_TOLERANCE_FACTOR * cornerRadius
                } else {
                    DEFAULT_TOLERANCE
                }
        if (diff != 0 && diff < margin) {
            if (first.width() > second.width()) {
                second.left = first.left
                second.right = first.right
            } else {
                first.left = second.left
                first.right = second.right
            }
            return true
        }
        return false
    }

    fun setJoinLines(join: Boolean) {
        this.joinLines = join
    }

    private fun resetPath() {
        path.reset()
    }

    companion object {

        private val DEFAULT_TOLERANCE = Screen.dp(8).toFloat()

        private const val WIDTH_TOLERANCE_FACTOR = 3f

        /**
         * Empty lines and lone newlines get no background and split the outline.
         */
        private fun isRenderableLine(str: String): Boolean {
            return str != "\n" && !TextUtils.isEmpty(str)
        }
    }
}
