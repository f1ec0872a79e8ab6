// Stand-in for HintCase (not served): an overlay on the parent view that dims it, cuts the target's shape out, shows the extra block and closes on a click.
package com.joanfuentes.hintcase

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class HintCase(private val parent: View) {
    private var target: View? = null
    private var shape: Shape? = null
    private var targetClickable = TARGET_IS_NOT_CLICKABLE
    private var showAnimator: ShapeAnimator? = null
    private var hideAnimator: ShapeAnimator? = null
    private var closedListener: OnClosedListener? = null
    private var extraBlock: ContentHolder? = null

    fun setTarget(target: View, shape: Shape, isTargetClickable: Boolean) = apply {
        this.target = target
        this.shape = shape
        targetClickable = isTargetClickable
    }

    fun setShapeAnimators(showAnimator: ShapeAnimator, hideAnimator: ShapeAnimator) = apply {
        this.showAnimator = showAnimator
        this.hideAnimator = hideAnimator
    }

    fun setOnClosedListener(listener: OnClosedListener) = apply { closedListener = listener }

    fun setExtraBlock(holder: ContentHolder) = apply { extraBlock = holder }

    fun show() {
        val root = parent as? ViewGroup ?: return
        val overlay = Overlay(root.context, root)
        root.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        extraBlock?.let { holder ->
            val block = holder.getView(root.context, this, overlay)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The block goes below a target in the upper half, above one in the lower half.
            if (overlay.hole.centerY() < root.height / 2f) {
                params.gravity = Gravity.TOP
                params.topMargin = overlay.hole.bottom.toInt()
            } else {
                params.gravity = Gravity.BOTTOM
                params.bottomMargin = (root.height - overlay.hole.top).toInt()
            }
            overlay.addView(block, params)
        }
        showAnimator?.animate(overlay) {}
    }

    @SuppressLint("ViewConstructor")
    private inner class Overlay(context: Context, private val root: ViewGroup) : FrameLayout(context) {
        val hole = RectF()
        private val targetBounds = RectF()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(180, 0, 0, 0) }
        private val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
        private var closed = false

        init {
            setWillNotDraw(false)
            isClickable = true
            target?.let { view ->
                val at = IntArray(2).also(view::getLocationInWindow)
                val rootAt = IntArray(2).also(root::getLocationInWindow)
                val left = (at[0] - rootAt[0]).toFloat()
                val top = (at[1] - rootAt[1]).toFloat()
                targetBounds.set(left, top, left + view.width, top + view.height)
                shape?.addTo(path, targetBounds)
                path.computeBounds(hole, true)
            }
        }

        override fun onDraw(canvas: Canvas) {
            path.rewind()
            if (target != null) shape?.addTo(path, targetBounds)
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && !closed) {
                closed = true
                if (targetClickable && hole.contains(event.x, event.y)) target?.performClick()
                val close: () -> Unit = {
                    root.removeView(this)
                    closedListener?.onClosed()
                }
                hideAnimator?.animate(this, close) ?: close()
            }
            return true
        }
    }

    fun interface OnClosedListener {
        fun onClosed()
    }

    companion object {
        const val TARGET_IS_CLICKABLE = true
        const val TARGET_IS_NOT_CLICKABLE = false
    }
}

/** Gives the view shown beside the target. */
abstract class ContentHolder {
    abstract fun getView(context: Context, hintCase: HintCase, parent: ViewGroup): View
}

/** The outline cut out around the target's bounds. */
abstract class Shape {
    abstract fun addTo(path: Path, target: RectF)
}

/** Shows or hides the overlay, then runs onEnd. */
abstract class ShapeAnimator {
    abstract fun animate(overlay: View, onEnd: () -> Unit)
}
