/*
 * Collects a company code (edrpou) and an email, validates both, and asks CompanyCodeViewModel to
 * connect to the company. After every edit to either field, the Next button is re-enabled only if
 * both fields are non-empty. On click, isValid checks the email first and then the code, showing a
 * toast for the first failure. A request that passes shows a progress bar, which either LiveData
 * observer hides again. connectCompanyLiveData navigates according to hasContract, and
 * errorMessage shows an info dialog. Layout and string resources come from
 * com.brisavel.sabotage.R, and view ids come from com.brisavel.R.
 */
package com.brisavel.sabotage.ui.company.code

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
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.company.code.result.CompanyCodeResultFragmentArgs
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.utils.navigation.navigateAnim
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompanyCodeFragment : BaseFragment() {

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_company_code

    /**
     * Koin supplies this view model lazily on first access.
     */
    private val companyCodeViewModel: CompanyCodeViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView()
            .findViewById<ImageView>(R.id.ic_company_code_back)
            .setOnClickListener {
                findNavController().popBackStack()
            }

        requireView()
            .findViewById<EditText>(R.id.et_company_code)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                // Only the finished edit matters, so the other two callbacks do nothing.
                override fun afterTextChanged(s: Editable?) = setNextButtonVisibility()
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })

        requireView()
            .findViewById<EditText>(R.id.et_company_code_email)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun afterTextChanged(s: Editable?) = setNextButtonVisibility()
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })

        requireView()
            .findViewById<Button>(R.id.b_company_code_next)
            .setOnClickListener {
                // Both values are read before validation, and isValid reads the same fields again.
                val edrpou = requireView().findViewById<EditText>(R.id.et_company_code).text.toString()
                val email = requireView().findViewById<EditText>(R.id.et_company_code_email).text.toString()
                if (isValid()) {
                    // The progress bar is shown only after validation passes and stays visible
                    // until one of the two observers below hides it.
                    showProgressBar(true)
                    companyCodeViewModel.connectToCompany(edrpou, email)
                }
            }

        requireView()
            .findViewById<TextView>(R.id.tv_company_code)
            .setOnClickListener {
                showInfoDialog(getString(com.brisavel.sabotage.R.string.company_code_dialog_text))
            }

        requireView()
            .findViewById<TextView>(R.id.tv_company_code_email)
            .setOnClickListener {
                showInfoDialog(getString(com.brisavel.sabotage.R.string.company_code_email_dialog_text))
            }

        // Observing with viewLifecycleOwner ties the observers to the fragment's view, so they go
        // away when the view is destroyed.
        companyCodeViewModel.connectCompanyLiveData.observe(viewLifecycleOwner) { response ->
            showProgressBar(false)
            // When hasContract is true the user goes to companyAddedFragment; otherwise the user
            // goes to companyCodeResultFragment with the response's name and email packed as
            // arguments.
            if (response.hasContract) {
                navigateAnim(
                    findNavController(),
                    com.brisavel.sabotage.R.id.companyAddedFragment,
                    com.brisavel.sabotage.R.id.catalogFragment
                )
            } else {
                navigateAnim(
                    findNavController(),
                    com.brisavel.sabotage.R.id.companyCodeResultFragment,
                    com.brisavel.sabotage.R.id.catalogFragment,
                    CompanyCodeResultFragmentArgs.Builder(response.name, response.email).build().toBundle()
                )
            }
        }

        // A failed request hides the progress bar and shows the message in a dialog whose button
        // is labelled action_good.
        companyCodeViewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            showProgressBar(false)
            showInfoDialog(message, getString(com.brisavel.sabotage.R.string.action_good))
        }
    }

    /**
     * The email is checked before the code, so when both are wrong only the email toast appears.
     */
    private fun isValid(): Boolean {
        val email = requireView().findViewById<EditText>(R.id.et_company_code_email).text.toString()
        val edrpou = requireView().findViewById<EditText>(R.id.et_company_code).text.toString()

        if (!email.isValidEmail()) {
            showToast(com.brisavel.sabotage.R.string.error_wrong_email)
            return false
        }

        if (!edrpou.isEdrpouValid()) {
            showToast(com.brisavel.sabotage.R.string.error_wrong_edrpou)
            return false
        }

        return true
    }

    /**
     * Only the length is checked: "1234567" (7 characters) fails, while "12345678" or any 10
     * characters pass, letters included.
     */
    private fun String.isEdrpouValid(): Boolean {
        return length == 8 || length == 10
    }

    // An empty address passes; only non-empty input is matched against the pattern
    private fun String.isValidEmail(): Boolean {
        return if (this.isEmpty()) return true
        else Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

    /**
     * The one-argument variant leaves the button label to InfoDialogFragment's default, and it is
     * used for the two field hints.
     */
    private fun showInfoDialog(text: String) {
        InfoDialogFragment.newInstance(text).also(::showDialog)
    }

    private fun showInfoDialog(text: String, btnName: String) {
        InfoDialogFragment.newInstance(text, btnName).also(::showDialog)
    }

    private fun showDialog(dialog: InfoDialogFragment) {
        // The dialog goes into childFragmentManager, tagged with the dialog's class simple name.
        dialog.show(childFragmentManager, InfoDialogFragment::class.simpleName)
    }

    /**
     * Called from both text watchers: with code "12345678" and an empty email the button stays
     * disabled, and typing any email character enables it.
     */
    fun setNextButtonVisibility() {
        requireView().findViewById<Button>(R.id.b_company_code_next).isEnabled =
            (requireView().findViewById<EditText>(R.id.et_company_code).text.toString().isNotEmpty() &&
                requireView().findViewById<EditText>(R.id.et_company_code_email).text.toString().isNotEmpty())
    }


}
