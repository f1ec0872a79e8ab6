/*
 * Screen with no logic of its own; it only supplies its layout resource.
 */
package com.brisavel.sabotage.ui.company.success

import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

class CompanySuccessFragment : BaseFragment() {
  override fun getLayout(): Int = R.layout.fragment_company_success
}
