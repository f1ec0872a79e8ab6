/*
 * Shows the brands as a searchable checklist in a dialog, using the filter view model that the
 * parent fragment also uses. Each emission of model.brands is copied into currentBrands, and the
 * adapter's checked set is refilled from the model's current selection. Text typed in the search
 * field filters currentBrands into the adapter. The checked set stays in the adapter while the
 * list is filtered and goes back to the model only in onDestroy.
 */
package com.brisavel.sabotage.ui.filter.brands

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.filter.FilterViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Locale

class BrandsDialogFragment : BaseDialogFragment() {

    // The view model is shared with the parent filter fragment
    private val model by lazy {
        requireParentFragment().getViewModel<FilterViewModel>()
    }
    /**
     * Full unfiltered brand list; every search filters from this copy, never from the adapter's
     * current items.
     */
    private val currentBrands : MutableList<BrandEntity> = mutableListOf()
    private lateinit var brandsAdapter: BrandsRecyclerAdapter

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        brandsAdapter = BrandsRecyclerAdapter()
        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_dialog_items).adapter = brandsAdapter
        requireView().findViewById<EditText>(com.brisavel.R.id.et_simple_search)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // An empty query restores the full list.
                    if (s.toString().isEmpty()) {
                        brandsAdapter.items = currentBrands
                    } else {
                        // Case-insensitive substring match, for example the query "Ab" matches the
                        // name "Cabin" because both are lowercased. Brands with a null name never
                        // match a non-empty query.
                        brandsAdapter.items = currentBrands.filter {
                            it.name?.lowercase(Locale.getDefault())?.contains(s.toString().lowercase(Locale.getDefault()))
                                ?: false
                        }
                    }
                }
            })
        observeModel()
    }

    private fun observeModel() {
        model.brands.observe(viewLifecycleOwner) {
            currentBrands.clear()
            currentBrands.addAll(it)
            // Clearing first makes the model's selection replace the old checked set rather than
            // add to it.
            brandsAdapter.checkedItems.clear()
            // With no selection yet, nothing starts checked.
            brandsAdapter.checkedItems.addAll(model.selectedBrands.value ?: arrayListOf())
            brandsAdapter.items = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The selection reaches the model only here, so toggles made while the dialog is open are
        // not reported until it is destroyed.
        model.brandsChecked(brandsAdapter.checkedItems)
    }

    override fun setStyle() {
        // The dialog theme depends on whether the profile is B2B.
        if(model.isB2BProfile()){
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }

}
