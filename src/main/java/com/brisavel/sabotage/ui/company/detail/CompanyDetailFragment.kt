/*
 * Shows one company's name, code and email list, and lets the user remove an email, remove the
 * company relation or open the add-email screen. onCreate starts the load by args.companyId and
 * builds the adapter whose row callback removes an email. onViewCreated attaches that adapter,
 * fills the texts and items from companiesWithEmailsLiveData and leaves the screen when
 * removeConnectionData reports true. Both removals are keyed by args.companyId, while the
 * add-email navigation uses the id, name and edrpou cached by the data observer.
 */
package com.brisavel.sabotage.ui.company.detail

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.company.adapter.EmailRecyclerAdapter
import com.brisavel.sabotage.ui.company.email.AddEmailFragmentArgs
import com.brisavel.sabotage.utils.navigation.navigateAnim
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompanyDetailFragment : BaseFragment() {

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_company_detail

    private val args by navArgs<CompanyDetailFragmentArgs>()
    private val companyDetailViewModel by viewModel<CompanyDetailViewModel>()
    private lateinit var emailRecyclerAdapter: EmailRecyclerAdapter

    /**
     * Set only by the companiesWithEmailsLiveData observer and read by the add-email click, so
     * they hold empty strings until the first company arrives.
     */
    private var companyId = ""
    private var companyName = ""
    private var companyEdrpou = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance rather than once per view, so a recreated view does not
        // start a second load; the LiveData keeps its last value for the new observer.
        companyDetailViewModel.getCompanyByIdWithEmail(args.companyId)
        // Built here so it outlives view recreation; each row's callback hands its email text to
        // removeEmail.
        emailRecyclerAdapter = EmailRecyclerAdapter { email -> removeEmail(email) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_emails).apply {
            setHasFixedSize(true)
            adapter = emailRecyclerAdapter
        }

        // Bound to viewLifecycleOwner so updates stop with the view; every emission replaces the
        // cached fields, both texts and the whole email list.
        companyDetailViewModel.companiesWithEmailsLiveData.observe(viewLifecycleOwner) {
            companyId = it.companyEntity.id
            companyName = it.companyEntity.name
            companyEdrpou = it.companyEntity.edrpou

            requireView().findViewById<TextView>(R.id.text_company_name).text =
                it.companyEntity.name

            requireView().findViewById<TextView>(R.id.text_edrpo_code).text =
                getString(com.brisavel.sabotage.R.string.text_edrpo).format(it.companyEntity.edrpou)

            val listEmails = it.emails.map { emailEntity ->
                emailEntity.email
            }
            emailRecyclerAdapter.items = listEmails
        }

        // Fires after both steps of removeCompanyConnection succeed, and only a true value pops
        // this screen.
        companyDetailViewModel.removeConnectionData.observe(viewLifecycleOwner) {
            if (it) {
                findNavController().popBackStack()
            }
        }

        // The span runs from 0 to the string's full length, so the whole label is underlined.
        val spannableString =
            SpannableString(getString(com.brisavel.sabotage.R.string.text_remove_company_relation)).apply {
                setSpan(
                    UnderlineSpan(),
                    0,
                    getString(com.brisavel.sabotage.R.string.text_remove_company_relation).length,
                    0
                )
            }

        requireView().findViewById<TextView>(R.id.text_remove_company_relation).text = spannableString

        // Uses args.companyId rather than the cached id, so this works even before the first
        // emission.
        requireView().findViewById<TextView>(R.id.text_remove_company_relation).setOnClickListener {
            companyDetailViewModel.removeCompanyConnection(args.companyId)
        }

        val spannableStringEdit =
            SpannableString(getString(com.brisavel.sabotage.R.string.text_change)).apply {
                setSpan(
                    UnderlineSpan(),
                    0,
                    getString(com.brisavel.sabotage.R.string.text_change).length,
                    0
                )
            }

        requireView().findViewById<TextView>(R.id.button_edit).text = spannableStringEdit

        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.iv_add_email).setOnClickListener {
            navigateAnim(
                findNavController(),
                com.brisavel.sabotage.R.id.addEmailFragment,
                0,
                args = AddEmailFragmentArgs.Builder(companyId, companyName, companyEdrpou).build().toBundle()
            )
        }
    }

    /**
     * Does not touch the adapter; the list changes only when the company stream emits again.
     */
    private fun removeEmail(email: String) {
        companyDetailViewModel.removeCompanyEmail(args.companyId, email)
    }
}
