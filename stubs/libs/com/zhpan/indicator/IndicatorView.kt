// Stand-in for zhpan's IndicatorView (not served): a row of slider dots whose checked slider follows its ViewPager.
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private var normalColor = Color.LTGRAY
    private var checkedColor = Color.DKGRAY
    private var sliderWidth = 8 * density
    private var sliderHeight = 8 * density
    private var sliderGap = 8 * density
    private var pager: ViewPager? = null
    private var position = 0
    private var offset = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val slider = RectF()

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@IndicatorView.position = position
            offset = positionOffset
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            if (offset == 0f) {
                this@IndicatorView.position = position
                invalidate()
            }
        }
    }

    private val count get() = pager?.adapter?.count ?: 0

    fun setSliderColor(normalColor: Int, checkedColor: Int) {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
        invalidate()
    }

    fun setSliderHeight(height: Float) { sliderHeight = height; requestLayout() }
    fun setSliderWidth(width: Float) { sliderWidth = width; requestLayout() }
    fun setSliderGap(gap: Float) { sliderGap = gap; requestLayout() }

    /**
     * Only a ViewPager can drive this indicator, whereas the library's indicator also follows a
     * ViewPager2.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        position = viewPager.currentItem
        offset = 0f
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val n = count
        val w = if (n > 0) n * sliderWidth + (n - 1) * sliderGap else 0f
        setMeasuredDimension(
            resolveSize(w.toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(sliderHeight.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val radius = sliderHeight / 2
        paint.color = normalColor
        for (i in 0 until count) {
            place(i.toFloat())
            canvas.drawRoundRect(slider, radius, radius, paint)
        }
        if (count > 0) {
            paint.color = checkedColor
            place(position + offset)
            canvas.drawRoundRect(slider, radius, radius, paint)
        }
    }

    private fun place(index: Float) {
        val left = paddingLeft + index * (sliderWidth + sliderGap)
        slider.set(left, paddingTop.toFloat(), left + sliderWidth, paddingTop + sliderHeight)
    }
}
