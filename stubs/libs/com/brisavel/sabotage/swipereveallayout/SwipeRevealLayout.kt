// Stand-in for SwipeRevealLayout renamed into the app: a row whose main (last) child slides left by swipe to reveal the secondary (first) child under it at the right edge.
package com.brisavel.sabotage.swipereveallayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var lockDrag = false
    private var isOpen = false

    private val mainView: View? get() = if (childCount > 1) getChildAt(childCount - 1) else null
    private val secondaryView: View? get() = if (childCount > 1) getChildAt(0) else null
    /**
     * The secondary view always opens at the right edge in this stub, while the library's
     * SwipeRevealLayout takes the edge from its dragEdge attribute.
     */
    private val openLeft get() = -(secondaryView?.width ?: 0)

    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = !lockDrag && child === mainView

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(openLeft, 0)

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = child.top

        override fun getViewHorizontalDragRange(child: View) = -openLeft

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Here any leftward release speed opens it, while the library counts a release as a
            // fling only above its minimum fling velocity.
            isOpen = xvel < 0 || (xvel == 0f && releasedChild.left < openLeft / 2)
            dragHelper.settleCapturedViewAt(if (isOpen) openLeft else 0, releasedChild.top)
            postInvalidateOnAnimation()
        }
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun close(animation: Boolean) {
        isOpen = false
        val main = mainView ?: return
        if (animation) {
            dragHelper.smoothSlideViewTo(main, 0, main.top)
            postInvalidateOnAnimation()
        } else {
            dragHelper.abort()
            main.offsetLeftAndRight(-main.left)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        secondaryView?.let { it.offsetLeftAndRight(width - paddingRight - it.right) }
        if (isOpen) mainView?.offsetLeftAndRight(openLeft)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
