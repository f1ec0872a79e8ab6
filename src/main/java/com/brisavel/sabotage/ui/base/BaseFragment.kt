/*
 * Base for fragments hosted in the main activity: it inflates the subclass layout and hides the
 * activity's shared progress view once the view exists. It also wraps toast, snackbar, visibility
 * and keyboard helpers.
 */
package com.brisavel.sabotage.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brisavel.R
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.getColorFromAttr
import com.google.android.material.snackbar.Snackbar

abstract class BaseFragment : Fragment() {

    protected abstract fun getLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts with the spinner hidden, even if an earlier screen left it visible.
        showProgressBar(false)
    }

    protected fun showProgressBar(show: Boolean) {
        // When the fragment is detached this does nothing, and the cast throws if the host is not
        // MainActivity.
        activity?.let {
            (it as MainActivity).findViewById<View>(R.id.progress).visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    protected fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * This overload takes a string resource id instead of text.
     */
    protected fun showToast(message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    protected fun showSnackbar(root: View, message: String, length: Int) {
        Snackbar.make(root, message, length).apply {
            // The colour comes from the sabotage R class, while the progress id comes from
            // com.brisavel.R.
            view.setBackgroundColor(context.getColorFromAttr(com.brisavel.sabotage.R.attr.colorPrimary))
        }.show()
    }

    /**
     * These wrappers let subclasses use the view extensions directly.
     */
    protected fun visible(view: View) = view.visible()

    protected fun gone(view: View) = view.gone()

    protected fun hideKeyboard(view: View) = view.hideKeyboard()
}
