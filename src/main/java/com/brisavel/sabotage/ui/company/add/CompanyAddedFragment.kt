/*
 * Shows the company-added screen, whose b_to_catalog button pops one entry off the navigation back
 * stack.
 */
package com.brisavel.sabotage.ui.company.add

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.navigation.fragment.findNavController
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment

class CompanyAddedFragment : BaseFragment() {

    /**
     * The layout comes from com.brisavel.sabotage.R, while the view ids used below come from
     * com.brisavel.R.
     */
    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_company_added

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView()
            .findViewById<Button>(R.id.b_to_catalog)
            .setOnClickListener {
                findNavController().popBackStack()
            }
    }
}
