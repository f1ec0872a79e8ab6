/*
 * Turns touch events on a view into a downward drag distance and an end signal.
 */
package com.brisavel.sabotage.utils.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Swipe-down handle of a dialog: onMove gets how far the finger went down since it touched (never
 * below 0), onUp is called when it lets go.
 */
class DialogSwipeListener(
    private val onMove: (Float) -> Unit,
    private val onUp: () -> Unit
) : View.OnTouchListener {

    private var startY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // rawY is in screen coordinates, so the distance stays right while the dialog moves
            // under the finger; for example, a touch-down at 500 followed by a move to 620 gives
            // 120.
            MotionEvent.ACTION_DOWN -> startY = event.rawY
            MotionEvent.ACTION_MOVE -> onMove(maxOf(0f, event.rawY - startY))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onUp()
        }
        return true
    }
}
