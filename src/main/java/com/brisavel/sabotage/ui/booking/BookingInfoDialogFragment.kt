/*
 * Shows a dialog whose text is built from two string resources, with the bot reference turned into
 * a link. A click on that link is passed to the parent fragment. setupInfo reads tv_info through
 * requireView, so it can only run once the view exists, and it sets the text before the two other
 * calls on tv_info.
 */
package com.brisavel.sabotage.ui.booking

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ext.handleUrlClicks
import com.brisavel.sabotage.ext.removeLinksUnderline
import kotlinx.android.synthetic.main.dialog_fragment_booking_info.view.*
import java.util.regex.Pattern

class BookingInfoDialogFragment : DialogFragment() {

    interface BookingInfoDialogFragmentListener {
        fun openTelegram()
    }

    val layout: Int
        get() = R.layout.dialog_fragment_booking_info

    companion object {
        @JvmStatic
        fun newInstance(): BookingInfoDialogFragment {
            // No arguments bundle is set, because the dialog takes no input.
            val fragment = BookingInfoDialogFragment()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInfo()
        requireView().tv_info.removeLinksUnderline()
        // If the parent fragment does not implement the listener, the click does nothing and the
        // dialog stays open.
        requireView().tv_info.handleUrlClicks {
            (parentFragment as? BookingInfoDialogFragmentListener)?.run {
                openTelegram()
                dismiss()
            }
        }
        requireView().b_ok.setOnClickListener {
            dismiss()
        }
    }

    fun setupInfo() {
        val botLink = resources.getString(R.string.booking_telegram_bot)
        val string = String.format(
            resources.getString(
                R.string.booking_info
            ), botLink
        )
        requireView().tv_info.text = string
        requireView().tv_info.movementMethod = LinkMovementMethod.getInstance()
        // botLink is compiled as a regular expression, so a character such as a dot matches any
        // character. Each match becomes a link with an empty scheme prepended, so its target is
        // the matched text itself.
        val pattern = Pattern.compile(botLink)
        Linkify.addLinks(requireView().tv_info, pattern, "")
    }

}
