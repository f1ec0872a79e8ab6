/*
 * Shows a searchable city picker for courier delivery. Each edit in the search field is sent to a
 * view model shared with the parent fragment. The model's city list is observed and pushed into
 * the recycler adapter. Tapping a city reports it to the model and closes the dialog, so the
 * parent learns the choice through the same model.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.city

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierViewModel
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.city.DeliveryCityRecyclerAdapter

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryCityCourierDialogFragment : BaseDialogFragment() {

    // View model shared with the parent fragment
    private val model by lazy {
        // Scoping the model to the parent fragment is what lets the two share state.
        // requireParentFragment throws if the dialog is not hosted by a fragment.
        requireParentFragment().getViewModel<DeliveryCourierViewModel>()
    }

    private lateinit var cityAdapter: DeliveryCityRecyclerAdapter

    override fun getLayout(): Int = R.layout.dialog_fragment_list_search

    /**
     * This reads the model, so the parent fragment must already be reachable whenever the base
     * class calls it.
     */
    override fun setStyle() = if (model.isB2BProfile()) setStyle(
            STYLE_NO_FRAME,
            R.style.BFadeDialog
        ) else setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before observeModel runs, so the observer always has an adapter
        // to fill.
        cityAdapter = DeliveryCityRecyclerAdapter(::onCityClicked)
        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_search_items).adapter = cityAdapter

        requireView().findViewById<EditText>(com.brisavel.R.id.et_list_search).setHint(R.string.delivery_np_address_city_hint)
        requireView().findViewById<EditText>(com.brisavel.R.id.et_list_search)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Only a null Editable is skipped. Clearing the field still sends an empty
                    // query to the model.
                    s?.let {
                        model.onDeliveryCitiesSearchChanged(s.toString())
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        // The observer is tied to viewLifecycleOwner, so it stops when the dialog's view is
        // destroyed.
        observeModel()
    }

    private fun observeModel() {
        model.deliveryCities.observe(viewLifecycleOwner) { cities ->
            cityAdapter.items = cities
        }
    }

    private fun onCityClicked(city: DeliveryCityResponseItem) {
        model.onDeliveryCitySelected(city)
        // Dismiss comes after the model is updated, so the selection is recorded before the dialog
        // goes away.
        dismiss()
    }

}
