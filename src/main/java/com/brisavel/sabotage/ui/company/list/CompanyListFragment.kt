/*
 * Shows the user's companies in a list where a tap opens a company's details, a separate selection
 * marks it as the default, and header buttons go back or open the add-company screen. onCreate
 * starts the load and gives the adapter the saved default id before any view exists. onViewCreated
 * then attaches the adapter and buttons and observes the loaded list. Row selection and the
 * automatic first-company fallback both go through selectCompany, which saves the id and redraws
 * the rows.
 */
package com.brisavel.sabotage.ui.company.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.company.adapter.CompanyListAdapter
import com.brisavel.sabotage.ui.company.detail.CompanyDetailFragmentArgs
import com.brisavel.sabotage.utils.navigation.navigateAnim
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompanyListFragment : BaseFragment() {
    private val companyListViewModel: CompanyListViewModel by viewModel()

    /**
     * Built with the fragment, not the view, so onCreate can set defaultCompanyId on it before
     * onViewCreated runs.
     */
    private val companyListAdapter = CompanyListAdapter(
        onCompanyClick = { openCompany(it) },
        onCompanySelected = { selectCompany(it) }
    )

    override fun getLayout(): Int {
        return R.layout.fragment_company_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started in onCreate, so the load runs once per fragment instance; results reach the list
        // later through companiesLiveData.
        companyListViewModel.getMyCompanies()
        companyListAdapter.defaultCompanyId = companyListViewModel.getDefaultCompanyId()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(com.brisavel.R.id.list_companies).adapter =
            companyListAdapter

        requireView().findViewById<ImageView>(com.brisavel.R.id.button_back).setOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<ConstraintLayout>(com.brisavel.R.id.layout_add_company).setOnClickListener {
            navigateAnim(findNavController(), R.id.companyCodeFragment)
        }

        companyListViewModel.companiesLiveData.observe(viewLifecycleOwner) {
            // An empty list clears the stored default, which also keeps the next check from
            // selecting anything.
            if (it.isEmpty()) {
                companyListViewModel.setDefaultCompanyId("")
            }
            // With no default company chosen yet, the first one becomes the default
            if (companyListViewModel.getDefaultCompanyId().isEmpty() && it.isNotEmpty()) {
                selectCompany(it.first())
            }
            // The list is submitted after any fallback selection, so the default highlight is
            // already set when rows bind.
            companyListAdapter.submitList(it)
        }
    }

    private fun openCompany(company: CompanyEntity) {
        val bundle = CompanyDetailFragmentArgs.Builder(company.id).build().toBundle()
        navigateAnim(
            findNavController(), R.id.companyDetailFragment, 0, bundle
        )
    }

    private fun selectCompany(company: CompanyEntity) {
        companyListViewModel.setDefaultCompanyId(company.id)
        companyListAdapter.defaultCompanyId = company.id
        // Every row is redrawn because both the old and new default rows change look while the
        // list itself stays the same.
        companyListAdapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CompanyListFragment()
    }
}
