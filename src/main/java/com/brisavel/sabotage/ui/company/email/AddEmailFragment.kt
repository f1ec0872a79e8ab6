/*
 * Shows the company's name and edrpou taken from the navigation arguments, lets the user type an
 * extra email, and sends it through AddEmailViewModel. The add button is enabled only while the
 * typed text passes isValidEmail. A click passes the company id and the current text to the view
 * model, and the fragment pops the back stack once addEmailData emits true.
 */
package com.brisavel.sabotage.ui.company.email

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddEmailFragment : BaseFragment() {

    private val viewModel: AddEmailViewModel by viewModel()

    private val args: AddEmailFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_name).text = args.name
        requireView().findViewById<TextView>(R.id.tv_edrpou).text = args.edrpou
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener { findNavController().popBackStack() }
        // Validation runs after every edit, so the button follows the current text; until the
        // first edit, the button keeps whatever enabled state the layout gives it.
        requireView().findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<Button>(R.id.btn_add_company)
                    .isEnabled =
                    (isValidEmail(s.toString()))
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The email is read from the field again at click time rather than kept from the watcher.
        requireView().findViewById<Button>(R.id.btn_add_company).setOnClickListener {
            viewModel.addAdditionalEmailToCompany(
                args.companyId,
                requireView().findViewById<EditText>(R.id.et_email).text.toString()
            )
        }
        // Observing with viewLifecycleOwner ties the observer to the view's lifecycle; a false
        // value leaves the screen open.
        viewModel.addEmailData.observe(viewLifecycleOwner) {
            if (it) {
                findNavController().popBackStack()
            }
        }
    }

    /**
     * An empty string is not valid, so the add button stays disabled with an empty field;
     * the text must be non-empty and fully match Patterns.EMAIL_ADDRESS.
     */
    private fun isValidEmail(email: String): Boolean {
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * The layout comes from com.brisavel.sabotage.R, while the view ids above come from
     * com.brisavel.R.
     */
    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_add_email
}
