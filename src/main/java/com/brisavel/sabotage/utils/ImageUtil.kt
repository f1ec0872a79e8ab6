/*
 * Loads product images by id into an ImageView through Glide, with one automatic retry. The first
 * request carries a listener. When that request fails, the listener posts a second request for the
 * same URL to the main thread, and this one shows a placeholder if it also fails. Both requests
 * cache source and transformed data on disk, and the Context extension only forwards to the plain
 * function.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brisavel.sabotage.R

/**
 * The id is inserted into a fixed path as-is, without encoding.
 */
fun getImageUrlByUuid(uuid: String) =
    "http://images.example/product-images/$uuid/AUTOxAUTO.webp"

fun loadImageWithRetry(context: Context, uuid: String, imageView: ImageView) {
    // A main-looper handler makes the retry start after the failure callback has returned, not
    // from inside it.
    val handler = Handler(Looper.getMainLooper())
    val url = getImageUrlByUuid(uuid)
    Glide
        .with(context)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                handler.post {
                    // The retry has no listener, so each call makes at most one retry.
                    Glide.with(context)
                        .load(url)
                        .centerInside()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.img_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView)
                }
                // Returning false lets Glide finish its normal failure handling; this first
                // request has no error drawable, so the placeholder comes only from the retry.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide set the drawable on the view as usual.
                return false
            }
        })
        .centerInside()
        .transition(DrawableTransitionOptions.withCrossFade())
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}

@JvmName("loadImageWithRetryOf")
fun Context.loadImageWithRetry(uuid: String, imageView: ImageView) = loadImageWithRetry(this, uuid, imageView)
