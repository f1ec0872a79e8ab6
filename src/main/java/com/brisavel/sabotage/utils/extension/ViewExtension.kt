/*
 * Extensions that set view visibility and show or hide the soft keyboard. They are paired with
 * top-level wrappers whose JvmName gives Java callers distinct names such as hideKeyboardOf. The
 * keyboard helpers get the input method service from the view's context and return its boolean
 * result.
 */
package com.brisavel.sabotage.utils.extension

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.hideKeyboard(): Boolean {
    val inputMethodManager = context
        .getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
    // The keyboard is hidden for the window identified by this view's window token, with no extra
    // flags.
    return inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard(): Boolean {
    val inputMethodManager = context
        .getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
    return inputMethodManager.showSoftInput(this, 0)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * true makes the view VISIBLE and false makes it GONE, so this never leaves the view INVISIBLE.
 */
fun View.setVisibility(visibility: Boolean) {
    if (visibility) this.visible() else this.gone()
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View): Boolean = view.hideKeyboard()

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

@JvmName("goneOf")
fun gone(view: View) = view.gone()

@JvmName("setVisibilityOf")
fun setVisibility(view: View, visibility: Boolean) = view.setVisibility(visibility)
