/*
 * Shows the compilation creation form as a dialog and hands the typed name and description to
 * AddCompilationViewModel. The view model's progress LiveData drives the base class's progress
 * bar, and any emission of created pops this dialog off the navigation back stack. Both observers
 * are tied to viewLifecycleOwner, so they stop when the dialog's view is destroyed.
 */
package com.brisavel.sabotage.ui.compilation.adddialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.compilation.add.AddCompilationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The dialog form of AddCompilationFragment, opened over the screen that is adding a product to a
 * compilation; it closes once the compilation is created.
 */
class AddCompilationDialogFragment : BaseDialogFragment() {

    private val model by viewModel<AddCompilationViewModel>()

    override fun getLayout() = R.layout.fragment_add_compilation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<EditText>(R.id.etCompilationName)
        val description = view.findViewById<EditText>(R.id.etCompilationDescription)
        val add = view.findViewById<Button>(R.id.btnAdd)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener { findNavController().popBackStack() }
        // Checked again after every edit, so clearing the name disables Add again; the description
        // may stay empty.
        name.doAfterTextChanged { add.isEnabled = !it.isNullOrEmpty() }
        // The texts are read at click time, so whatever is in the fields when Add is pressed is
        // what gets sent.
        add.setOnClickListener { model.createCompilation(name.text.toString(), description.text.toString()) }

        model.progress.observe(viewLifecycleOwner) { showProgressBar(it) }
        // The emitted value is ignored; any emission closes the dialog.
        model.created.observe(viewLifecycleOwner) { findNavController().popBackStack() }
    }
}
