package com.brisavel.sabotage.ext

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * Gets drawable from resources by [drawableRes].
 *
 * @param drawableRes int resource
 */
fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? =
    AppCompatResources.getDrawable(this, drawableRes)
