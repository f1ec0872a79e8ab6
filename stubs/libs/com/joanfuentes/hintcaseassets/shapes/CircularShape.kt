// Stand-in for HintCase assets (not served): a circle around the target.
package com.joanfuentes.hintcaseassets.shapes

import android.graphics.Path
import android.graphics.RectF
import com.joanfuentes.hintcase.Shape
import kotlin.math.hypot

class CircularShape : Shape() {
    override fun addTo(path: Path, target: RectF) {
        path.addCircle(target.centerX(), target.centerY(), hypot(target.width(), target.height()) / 2f, Path.Direction.CW)
    }
}
