/*
 * Shows the fragment_company_fail layout and adds no behaviour of its own.
 */
package com.brisavel.sabotage.ui.company.fail

import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

class CompanyFailFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_company_fail

}
