/*
 * Shows a message in a dialog with a single button that closes it. newInstance stores the text,
 * button label, HTML flag and gravity in the arguments bundle, so they survive the fragment being
 * recreated. onCreate copies them into fields, and onViewCreated applies them to tv_info and b_ok.
 * For example, newInstance("Done", "OK", false, Gravity.CENTER) shows "Done" as plain, centered
 * text with an "OK" button.
 */
package com.brisavel.sabotage.ui.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brisavel.R
import com.brisavel.sabotage.ext.fromHtml

class InfoDialogFragment : DialogFragment() {

    /**
     * Assigned only in onCreate from the arguments. Both this and btnName are read in
     * onViewCreated, so the arguments must be set, which newInstance does.
     */
    private lateinit var text: String
    private lateinit var btnName: String
    private var isHtml: Boolean = true
    private var gravity: Int = Gravity.NO_GRAVITY

    companion object {
        private const val KEY_MESSAGE_TEXT: String = "KEY_MESSAGE_TEXT"
        private const val KEY_NAME: String = "KEY_NAME"
        private const val KEY_IS_HTML: String = "KEY_IS_HTML"
        private const val KEY_GRAVITY: String = "KEY_GRAVITY"

        /**
         * An empty btnName keeps the button label from the layout (see the check in
         * onViewCreated). NO_GRAVITY leaves the text alignment unset.
         */
        @JvmStatic
        fun newInstance(
            text: String,
            btnName: String = "",
            isHtml: Boolean = true,
            gravity: Int = Gravity.NO_GRAVITY
        ): InfoDialogFragment =
            InfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_MESSAGE_TEXT, text)
                    putString(KEY_NAME, btnName)
                    putBoolean(KEY_IS_HTML, isHtml)
                    putInt(KEY_GRAVITY, gravity)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These fallbacks match the newInstance defaults, so a missing key behaves as if the
            // default had been passed.
            text = it.getString(KEY_MESSAGE_TEXT, "")
            btnName = it.getString(KEY_NAME, "")
            isHtml = it.getBoolean(KEY_IS_HTML, true)
            gravity = it.getInt(KEY_GRAVITY, Gravity.NO_GRAVITY)
        }
    }

    fun getLayout(): Int {
        return com.brisavel.sabotage.R.layout.dialog_fragment_info
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            // HTML is the default, so callers that pass plain text still get it run through
            // fromHtml unless they set isHtml to false.
            isHtml -> {
                this.view!!.findViewById<TextView>(R.id.tv_info).text = text.fromHtml()
            }
            else -> {
                this.view!!.findViewById<TextView>(R.id.tv_info).text = text
            }
        }
        this.view!!.findViewById<TextView>(R.id.tv_info).gravity = gravity

        // The label is replaced only when one was supplied.
        if (btnName.isNotEmpty()) {
            this.view!!.findViewById<Button>(R.id.b_ok).text = btnName
        }

        // The button does nothing except close the dialog; no result is reported to the caller.
        this.view!!.findViewById<Button>(R.id.b_ok).setOnClickListener {
            dismiss()
        }
    }
}
