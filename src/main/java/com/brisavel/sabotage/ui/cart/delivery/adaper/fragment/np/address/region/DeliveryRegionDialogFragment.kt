/*
 * Shows a searchable list of delivery regions in a dialog and passes the chosen region to a view
 * model shared with the parent fragment. The list comes from the model's deliveryRegions live
 * data. Each edit of the search field filters the model's current value and hands the result to
 * the adapter. Each new emission replaces the shown list. Tapping a row reports the region to the
 * model and closes the dialog.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.region

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryRegionDialogFragment : BaseDialogFragment() {

    /**
     * Resolved in the parent fragment's scope, so the selection reaches the parent's view model
     * instance; being lazy, it is first resolved when a method here touches it.
     */
    private val model: DeliveryNPViewModel by lazy {
        requireParentFragment().getViewModel()
    }

    private lateinit var regionAdapter: DeliveryRegionRecyclerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the text watcher and observer are attached, because both write to it.
        regionAdapter = DeliveryRegionRecyclerAdapter(::onRegionClicked)
        this.view!!.findViewById<RecyclerView>(com.brisavel.R.id.rv_list_search_items).adapter = regionAdapter
        this.view!!.findViewById<EditText>(com.brisavel.R.id.et_list_search).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                s ?: return
                val regions = model.deliveryRegions.value ?: listOf()
                regionAdapter.items = if (s.isNotBlank()) {
                    // The match is a case-sensitive substring test: typing "ky" would not match
                    // "Kyiv".
                    regions.filter { it.name.contains(s) }
                } else {
                    regions
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        observeModel()
    }

    private fun observeModel() {
        // Each emission sets the full list and ignores any text already in the search field, until
        // the next edit filters again.
        model.deliveryRegions.observe(viewLifecycleOwner) { regions ->
            regionAdapter.items = regions
        }
    }

    private fun onRegionClicked(region: DeliveryRegionResponseItem) {
        model.onDeliveryRegionSelected(region)
        dismiss()
    }

    override fun setStyle() {
        // The dialog theme depends on the profile kind that the model reports.
        if (model.isB2BProfile()) {
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }

    @LayoutRes
    override fun getLayout(): Int = R.layout.dialog_fragment_list_search
}
