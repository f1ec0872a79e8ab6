/*
 * Shows a street picker dialog whose search runs on the view model side. Each edit of the search
 * field is sent as a string to the courier delivery view model shared with the parent fragment,
 * and the streets it publishes through LiveData fill the list. Tapping a street reports it to that
 * view model and closes the dialog.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.street

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryCourierStreetDialogFragment : BaseDialogFragment() {

    /**
     * Taken from the parent fragment, so search requests and the chosen street reach the same view
     * model instance the parent uses.
     */
    private val model: DeliveryCourierViewModel by lazy {
        requireParentFragment().getViewModel<DeliveryCourierViewModel>()
    }

    private lateinit var streetAdapter: DeliveryCourierStreetRecyclerAdapter

    override fun getLayout(): Int = R.layout.dialog_fragment_list_search

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        streetAdapter = DeliveryCourierStreetRecyclerAdapter(::onStreetClicked)

        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_search_items).apply {
            adapter = streetAdapter
        }

        requireView().findViewById<EditText>(com.brisavel.R.id.et_list_search).apply {
            // The layout is the same one the region dialog uses, so only the hint is changed here
            // to point the field at streets.
            setHint(R.string.delivery_np_address_street_hint)
        }

        requireView().findViewById<EditText>(com.brisavel.R.id.et_list_search).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // No local filtering happens here: every non-null change, blank text included,
                    // goes to the view model, and the list changes only when deliveryStreets
                    // emits.
                    if (s == null) return
                    model.onDeliveryStreetSearchChanged(s.toString())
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

        // The observer writes into the adapter built above, so it is registered after that adapter
        // exists; it is bound to the view lifecycle.
        observeModel()
    }

    private fun observeModel() {
        model.deliveryStreets.observe(viewLifecycleOwner) { streets ->
            streetAdapter.items = streets
        }
    }

    /**
     * The street is reported before dismissing, so the selection reaches the shared view model
     * even though this dialog closes right after.
     */
    fun onStreetClicked(street: DeliveryStreetResponseItem) {
        model.onDeliveryStreetSelected(street)
        dismiss()
    }

    /**
     * Same theme rule as the region dialog: the B style for B2B profiles, the C style otherwise.
     */
    override fun setStyle() {
        if (model.isB2BProfile()) {
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }
}
