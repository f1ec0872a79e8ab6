// Stand-in for the code-scanner library renamed into the app: the scanner's view, a dark area with the viewfinder frame the scanner would fill with the camera preview.
package com.brisavel.codescanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var frameAspectRatioWidth = 1f
        set(value) { field = value; viewFinder.invalidate() }
    var frameAspectRatioHeight = 1f
        set(value) { field = value; viewFinder.invalidate() }
    var frameSize = 0.75f
        set(value) { field = value; viewFinder.invalidate() }

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }

    private val viewFinder = object : View(context) {
        override fun onDraw(canvas: Canvas) {
            // The frame is centred; its side follows the narrower of the view and the aspect ratio.
            val ratio = frameAspectRatioWidth / frameAspectRatioHeight
            val w: Float
            val h: Float
            if (width.toFloat() / height <= ratio) {
                w = width * frameSize; h = w / ratio
            } else {
                h = height * frameSize; w = h * ratio
            }
            // Only a plain rectangle on black is drawn in this stub, while the library's view
            // shows the camera preview, dims the area outside the frame and draws only the frame's
            // corners.
            canvas.drawRect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2, framePaint)
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(viewFinder, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setFrameColor(color: Int) {
        framePaint.color = color
        viewFinder.invalidate()
    }

    fun setVisibleViewFinderView(visibility: Int) {
        viewFinder.visibility = visibility
    }
}
