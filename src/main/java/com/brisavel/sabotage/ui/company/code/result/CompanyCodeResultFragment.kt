/*
 * Shows the result screen after a company code is entered. The title and description string
 * resources are filled with the company name and email from the navigation arguments. The button
 * returns to the previous screen.
 */
package com.brisavel.sabotage.ui.company.code.result

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

class CompanyCodeResultFragment : BaseFragment() {

    override fun getLayout() = R.layout.fragment_company_code_result

    private val args: CompanyCodeResultFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // format substitutes args.companyName into the resource text, so the string must contain a
        // matching placeholder.
        requireView().findViewById<TextView>(com.brisavel.R.id.tv_company_code_result_title).text =
            getString(R.string.company_code_result_title)
                .format(args.companyName)
        requireView().findViewById<TextView>(com.brisavel.R.id.tv_company_code_result_description).text =
            getString(R.string.company_code_result_description)
                .format(args.email)
        requireView().findViewById<Button>(com.brisavel.R.id.b_company_code_result_next).setOnClickListener {
            // This pops the back stack to go back instead of moving to a new destination.
            findNavController().popBackStack()
        }
    }
}
