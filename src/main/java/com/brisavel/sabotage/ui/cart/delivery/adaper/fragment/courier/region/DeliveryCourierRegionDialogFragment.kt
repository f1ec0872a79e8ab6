/*
 * Shows a searchable list of delivery regions in a dialog and passes the chosen region back to the
 * courier delivery view model it shares with its parent fragment. The list comes from the view
 * model's LiveData. Typing in the search field filters the current value locally by name. Tapping
 * an item reports the selection and closes the dialog.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.region

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierViewModel
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.region.DeliveryRegionRecyclerAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryCourierRegionDialogFragment : BaseDialogFragment() {

    /**
     * Resolved from the parent fragment rather than from this dialog, so the selection lands in
     * the same view model instance the parent reads; using it before the dialog has a parent
     * fragment makes requireParentFragment throw.
     */
    private val model: DeliveryCourierViewModel by lazy {
        requireParentFragment().getViewModel<DeliveryCourierViewModel>()
    }

    private lateinit var regionAdapter: DeliveryRegionRecyclerAdapter

    override fun getLayout(): Int = R.layout.dialog_fragment_list_search

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, before the watcher and observer below, since both replace its items
        // directly.
        regionAdapter = DeliveryRegionRecyclerAdapter(::onRegionClicked)

        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_search_items).apply {
            adapter = regionAdapter
        }

        requireView().findViewById<EditText>(com.brisavel.R.id.et_list_search).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // With a non-null Editable, a blank query restores the full list, or an empty
                    // list if the LiveData has no value yet.
                    if (s == null) return

                    var regions = model.deliveryRegions.value.orEmpty()
                    if (s.isNotBlank()) {
                        // The match is a case-sensitive substring test on the name, so the query
                        // "ab" keeps "Cab" but drops "CAB".
                        regions =
                            regions.filter { delivery -> delivery.name.contains(s) }
                    }
                    regionAdapter.items = regions
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Nothing
                }
            })
        }

        // Each emission replaces the shown items with the full list, whatever the search text is
        // at that moment.
        observeModel()
    }

    private fun observeModel() {
        model.deliveryRegions.observe(viewLifecycleOwner) { regions ->
            regionAdapter.items = regions
        }
    }

    /**
     * The region is handed to the shared view model before the dialog is dismissed, so the parent
     * receives it as this dialog closes.
     */
    fun onRegionClicked(region: DeliveryRegionResponseItem) {
        model.onDeliveryRegionSelected(region)
        dismiss()
    }

    /**
     * Picks the dialog theme from the profile type on the shared view model, so the parent
     * fragment must already be reachable whenever this runs.
     */
    override fun setStyle() {
        if (model.isB2BProfile()) {
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }
}
