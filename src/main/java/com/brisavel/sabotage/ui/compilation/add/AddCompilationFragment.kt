/*
 * Lets the user enter a compilation name and description, submit them, and return to the previous
 * screen. Clicking Add passes the current field texts to the fragment-scoped
 * AddCompilationViewModel, whose progress and created streams drive the progress bar and the exit.
 * Both exits, the back arrow and a successful create, pop the back stack and then call
 * setModeDialogOpen on the activity-scoped CatalogSharedViewModel, which outlives this fragment.
 */
package com.brisavel.sabotage.ui.compilation.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.catalog.CatalogSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddCompilationFragment: BaseFragment() {

    private val model by viewModel<AddCompilationViewModel>()
    private val sharedModel by activityViewModels<CatalogSharedViewModel>()

    /**
     * The layout comes from the sabotage module's R, while view ids below come from
     * com.brisavel.R.
     */
    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_add_compilation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets pan mode on the activity's window, not on this fragment, so the keyboard shifts the
        // content up instead of resizing it.
        activity?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_PAN)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(com.brisavel.R.id.ivBack).setOnClickListener {
            findNavController().popBackStack()
            sharedModel.setModeDialogOpen()
        }

        requireView().findViewById<EditText>(com.brisavel.R.id.etCompilationName).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Re-checked after every edit, so a name of only spaces still enables Add. The
                // button's state before the first edit comes from the layout.
                requireView().findViewById<Button>(com.brisavel.R.id.btnAdd).isEnabled = !s.isNullOrEmpty()
            }

        })

        requireView().findViewById<Button>(com.brisavel.R.id.btnAdd).setOnClickListener {
            model.createCompilation(
                requireView().findViewById<EditText>(com.brisavel.R.id.etCompilationName).text.toString(),
                requireView().findViewById<EditText>(com.brisavel.R.id.etCompilationDescription).text.toString()
            )
        }
        observeModel()
    }


    private fun observeModel() {
        model.run {
            progress.observe(viewLifecycleOwner) { showProgressBar(it) }
            // Any emission, whatever its value, closes the screen the same way as the back arrow.
            created.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
                sharedModel.setModeDialogOpen()
            }
        }
    }

}
