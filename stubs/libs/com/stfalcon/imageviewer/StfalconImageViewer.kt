// Stand-in for StfalconImageViewer (not served): a full-screen dialog paging through the images, each loaded through the ImageLoader, with pinch zoom and swipe to dismiss.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    fun interface ImageLoader<T> {
        fun loadImage(imageView: ImageView, image: T)
    }

    class Builder<T>(
        internal val context: Context,
        internal val images: Array<T>,
        internal val imageLoader: ImageLoader<T>
    ) {
        internal var swipeToDismiss = true
        internal var zooming = true
        internal var hiddenStatusBar = true

        fun allowSwipeToDismiss(value: Boolean) = apply { swipeToDismiss = value }
        fun allowZooming(value: Boolean) = apply { zooming = value }
        fun withHiddenStatusBar(value: Boolean) = apply { hiddenStatusBar = value }

        fun show(animate: Boolean) = StfalconImageViewer(this).also { it.show(animate) }
    }

    private val context = builder.context
    private val pages = HashMap<Int, ImageView>()
    private val pager = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = builder.images.size
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                pages[position] = image
                builder.imageLoader.loadImage(image, builder.images[position])
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
                pages.remove(position)
            }
        }
    }
    private val dialog = Dialog(
        context,
        if (builder.hiddenStatusBar) android.R.style.Theme_Black_NoTitleBar_Fullscreen
        else android.R.style.Theme_Black_NoTitleBar
    )

    private val current get() = pages[pager.currentItem]

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val image = current ?: return false
            // Zoom only scales the current page's view between 1x and 4x about its centre, with no
            // panning or double tap, both of which the library's zoomable images offer.
            val scale = (image.scaleX * detector.scaleFactor).coerceIn(1f, 4f)
            image.scaleX = scale
            image.scaleY = scale
            return true
        }
    })

    private val flingDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Only a fast fling dismisses here, whereas the library lets the image be dragged
        // vertically and dismisses it once it is dragged far enough.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A vertical fling on an image that is not zoomed in closes the viewer.
            if (abs(velocityY) > 2 * abs(velocityX) && abs(velocityY) > 1000 && (current?.scaleX ?: 1f) == 1f) {
                dialog.dismiss()
                return true
            }
            return false
        }
    })

    private fun show(animate: Boolean) {
        val root = object : FrameLayout(context) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (builder.zooming) scaleDetector.onTouchEvent(ev)
                if (builder.swipeToDismiss) flingDetector.onTouchEvent(ev)
                return super.dispatchTouchEvent(ev)
            }
        }
        root.setBackgroundColor(Color.BLACK)
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setContentView(root)
        if (animate) dialog.window?.setWindowAnimations(android.R.style.Animation_Dialog)
        dialog.show()
    }
}
