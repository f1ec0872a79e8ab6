/*
 * Shows a searchable dialog for picking a delivery city. Each edit of the search field sends the
 * current text to the view model shared with the parent fragment. The model's city list is
 * observed and pushed into the adapter. Tapping a row hands that city back to the model and closes
 * the dialog.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.city

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.DialogFragment
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPViewModel
import kotlinx.android.synthetic.main.dialog_fragment_list_search.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryCityDialogFragment : BaseDialogFragment() {

    /**
     * Resolved from the parent fragment rather than this dialog, so the search and the selection
     * reach the same model the opening fragment uses; requireParentFragment throws if there is no
     * parent fragment.
     */
    private val model: DeliveryNPViewModel by lazy {
        requireParentFragment().getViewModel<DeliveryNPViewModel>()
    }

    private lateinit var cityAdapter: DeliveryCityRecyclerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cityAdapter =
            DeliveryCityRecyclerAdapter(
                ::onCityClicked
            )
        requireView().rv_list_search_items.adapter = cityAdapter

        requireView().et_list_search.setHint(R.string.delivery_np_address_city_hint)
        requireView().et_list_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is skipped, while a cleared field still passes its empty text to
                // the model.
                s ?: return

                // Runs after every change, so the model gets the whole current text once per edit,
                // not a delta.
                model.onDeliveryCitiesSearchChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, counts: Int, after: Int) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                counts: Int
            ) {
            }
        })

        observeModel()
    }

    private fun observeModel() {
        // Tied to the view lifecycle, so the observer goes away with the dialog's view; each
        // emitted list replaces the adapter contents outright.
        model.deliveryCities.observe(viewLifecycleOwner) {
            cityAdapter.items = it
        }
    }

    private fun onCityClicked(city: DeliveryCityResponseItem) {
        model.onDeliveryCitySelected(city)
        // The city is reported before dismissing, so the model holds the choice by the time the
        // dialog closes.
        this.dismiss()
    }

    override fun getLayout(): Int = R.layout.dialog_fragment_list_search

    /**
     * Override to set style
     */
    override fun setStyle() {
        // The theme depends on the profile type; both branches use a frameless style.
        if (model.isB2BProfile()) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }
}
