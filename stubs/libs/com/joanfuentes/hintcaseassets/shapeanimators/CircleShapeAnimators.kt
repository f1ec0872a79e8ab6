// Stand-in for HintCase assets (not served): the overlay's show (reveal) and hide (unreveal) animations, as fades.
package com.joanfuentes.hintcaseassets.shapeanimators

import android.view.View
import com.joanfuentes.hintcase.ShapeAnimator

class RevealCircleShapeAnimator : ShapeAnimator() {
    override fun animate(overlay: View, onEnd: () -> Unit) {
        // This is a plain fade in, whereas the library's animator grows the circle.
        overlay.alpha = 0f
        overlay.animate().alpha(1f).setDuration(300).withEndAction(onEnd)
    }
}

class UnrevealCircleShapeAnimator : ShapeAnimator() {
    override fun animate(overlay: View, onEnd: () -> Unit) {
        overlay.animate().alpha(0f).setDuration(300).withEndAction(onEnd)
    }
}
