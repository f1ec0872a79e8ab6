/*
 * Base for slide-up dialogs: it inflates the subclass layout and picks a frameless style from the
 * stored profile flag. On start it sizes the window to full width and nearly full height, anchored
 * to the bottom. It adds toast and snackbar helpers and a show() that skips a tag already present.
 */
package com.brisavel.sabotage.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.utils.getColorFromAttr
import com.google.android.material.snackbar.Snackbar

abstract class BaseDialogFragment : DialogFragment() {

    protected abstract fun getLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment.setStyle only takes effect if it is called before the dialog is built, so
        // it runs here in onCreate.
        setStyle()
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window, for example when the fragment is shown embedded, there is
        // nothing to size.
        val window = dialog?.window ?: return
        val dm = resources.displayMetrics
        val w = ViewGroup.LayoutParams.MATCH_PARENT

        // For example, a display 2000 px tall gives a dialog 1980 px tall.
        val h = (dm.heightPixels * 0.99).toInt()
        window.setLayout(w, h)
        window.setGravity(Gravity.BOTTOM)
    }

    protected open fun setStyle() {
        // The fragment must be attached here, because the !! throws when activity is null.
        val context = activity?.applicationContext!!
        if (SharedPreferenceRepository(PreferenceManager.getDefaultSharedPreferences(context)).isB2BProfile()) {
            setStyle(STYLE_NO_FRAME, R.style.BSlideUpDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CSlideUpDialog)
        }
    }

    protected fun showProgressBar(show: Boolean) {
        (activity as MainActivity).findViewById<View>(com.brisavel.R.id.progress).visibility = if (show) View.VISIBLE else View.GONE
    }

    protected fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    protected fun showSnackbar(rootView: View, message: Int, length: Int) {
        // The background comes from the theme's colorPrimary attribute, so it follows whichever
        // profile style is active.
        Snackbar.make(rootView, message, length).apply {
            view.setBackgroundColor(context.getColorFromAttr(R.attr.colorPrimary))
        }.show()
    }

    protected fun showSnackbar(rootView: View, message: String, length: Int) {
        Snackbar.make(rootView, message, length).apply {
            view.setBackgroundColor(context.getColorFromAttr(R.attr.colorPrimary))
        }.show()
    }

    override fun show(manager: FragmentManager, tag: String?) {

        // The dialog is shown only when no fragment with this tag is registered, so repeated calls
        // do not stack copies.
        val ft = manager.findFragmentByTag(tag)
        if (ft == null) {
            super.show(manager, tag)
        }
    }
}
