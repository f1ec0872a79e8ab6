package com.brisavel.sabotage.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.brisavel.sabotage.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Asks for confirmation before the account data is deleted; onClickOkBtn runs on "yes". Recreated
 * by the system, the dialog has no onClickOkBtn and asks the profile's view model itself.
 */
class DeleteDataDialog(private val onClickOkBtn: (() -> Unit)? = null) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_fragment_delete_data, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.b_yes).setOnClickListener {
            onClickOkBtn?.invoke() ?: requireParentFragment().getViewModel<ProfileViewModel>().logoutAndDeleteData()
            dismiss()
        }
        view.findViewById<Button>(R.id.b_no).setOnClickListener { dismiss() }
    }
}
