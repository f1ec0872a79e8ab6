/*
 * Asks the user to confirm removing the item identified by an order id. newInstance stores the id
 * in the arguments, and onCreate reads it back. Pressing yes reports the id to the parent fragment
 * and then dismisses the dialog. Pressing no only dismisses it. The listener is looked up through
 * parentFragment, so the callback fires only when the dialog is shown from a fragment's child
 * fragment manager.
 */
package com.brisavel.sabotage.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.brisavel.R

class RemoveDialogFragment : DialogFragment() {

    private lateinit var orderId: String

    companion object {
        private const val KEY_ORDER_ID : String = "KEY_ORDER_ID"

        @JvmStatic
        fun newInstance(orderId: String): RemoveDialogFragment =
            RemoveDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ORDER_ID, orderId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to an empty id if the key is missing.
            orderId = it.getString(KEY_ORDER_ID, "")
        }
    }

    fun getLayout(): Int {
        return com.brisavel.sabotage.R.layout.dialog_fragment_remove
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

        this.view!!.findViewById<Button>(R.id.b_yes).setOnClickListener {
            // If the parent does not implement the listener, yes behaves like no.
            if (parentFragment is RemoveDialogListener) {
                (parentFragment as RemoveDialogListener).onRemoveHistoryItem(orderId)
            }
            dismiss()
        }

        this.view!!.findViewById<Button>(R.id.b_no).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Implemented by the hosting fragment to perform the removal for the confirmed order id.
     */
    interface RemoveDialogListener {
        fun onRemoveHistoryItem(orderId: String)
    }
}
