// Stand-in for the range seek bar library renamed into the app: a bar with two thumbs that the user drags, reporting the chosen range.
package com.brisavel.rangeseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface SeekBarChangeListener {
        fun onStartedSeeking()
        fun onStoppedSeeking()
        fun onValueChanged(minValue: Float, maxValue: Float)
    }

    private var rangeMin = 0f
    private var rangeMax = 100f
    private var low = 0f
    private var high = 100f
    private var listener: SeekBarChangeListener? = null
    private var draggingLow: Boolean? = null

    private val thumbRadius = 10 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val activePaint = Paint(trackPaint).apply {
        val value = TypedValue()
        color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) value.data else Color.DKGRAY
    }

    fun setMinRange(value: Float) { rangeMin = value; invalidate() }
    fun setMaxRange(value: Float) { rangeMax = value; invalidate() }
    fun setMinValue(value: Float) { low = value.coerceIn(rangeMin, rangeMax); changed() }
    fun setMinValue(value: Int) = setMinValue(value.toFloat())
    fun setMaxValue(value: Float) { high = value.coerceIn(rangeMin, rangeMax); changed() }
    fun setMaxValue(value: Int) = setMaxValue(value.toFloat())
    fun setSeekBarChangeListener(listener: SeekBarChangeListener?) { this.listener = listener }
    fun isSetSeekBarChangeListener(): Boolean = listener != null

    private fun changed() {
        invalidate()
        listener?.onValueChanged(low, high)
    }

    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    private fun toX(value: Float): Float {
        val span = rangeMax - rangeMin
        val fraction = if (span > 0) ((value - rangeMin) / span).coerceIn(0f, 1f) else 0f
        return trackStart + fraction * (trackEnd - trackStart)
    }

    private fun toValue(x: Float): Float {
        val length = trackEnd - trackStart
        val fraction = if (length > 0) ((x - trackStart) / length).coerceIn(0f, 1f) else 0f
        return rangeMin + fraction * (rangeMax - rangeMin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = (2 * thumbRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart, y, trackEnd, y, trackPaint)
        canvas.drawLine(toX(low), y, toX(high), y, activePaint)
        canvas.drawCircle(toX(low), y, thumbRadius, activePaint)
        canvas.drawCircle(toX(high), y, thumbRadius, activePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer thumb is taken; when both sit together, the side of the touch decides.
                val toLow = abs(event.x - toX(low))
                val toHigh = abs(event.x - toX(high))
                draggingLow = toLow < toHigh || (toLow == toHigh && event.x < toX(low))
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartedSeeking()
                drag(event.x)
            }
            MotionEvent.ACTION_MOVE -> drag(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (draggingLow != null) {
                    draggingLow = null
                    parent?.requestDisallowInterceptTouchEvent(false)
                    listener?.onStoppedSeeking()
                }
            }
        }
        return true
    }

    private fun drag(x: Float) {
        val value = toValue(x)
        when (draggingLow) {
            true -> low = value.coerceAtMost(high)
            false -> high = value.coerceAtLeast(low)
            null -> return
        }
        changed()
    }
}
