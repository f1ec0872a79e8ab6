/*
 * Shows the varietal compositions held by the parent fragment's FilterViewModel in a searchable,
 * checkable list. The model's list is copied into currentVarietalComposition, and the search box
 * shows either that full list or a filtered copy of it. Checked items are kept in the adapter, so
 * they survive filtering. When the dialog is destroyed, those checked items go back to the model.
 * The adapter is created in onViewCreated before observeModel runs, because the observer writes to
 * it.
 */
package com.brisavel.sabotage.ui.filter.varietalcomposition

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.VarietalCompositionEntity
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.filter.FilterViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VarietalCompositionDialogFragment : BaseDialogFragment() {

    /**
     * Resolved on first use from the parent fragment, so it is the same model the parent uses;
     * requireParentFragment throws if this dialog has no parent fragment.
     */
    private val model by lazy {
        requireParentFragment().getViewModel<FilterViewModel>()
    }

    /**
     * The full, unfiltered list from the latest model emission; the search filter always starts
     * from this list, never from what the adapter shows.
     */
    private val currentVarietalComposition: MutableList<VarietalCompositionEntity> = mutableListOf()

    private lateinit var varietalCompositionAdapter: VarietalCompositionRecyclerAdapter

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_list
    }

    override fun setStyle() {
        // The dialog style depends on the profile type reported by the model.
        if (model.isB2BProfile()) {
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        varietalCompositionAdapter = VarietalCompositionRecyclerAdapter()

        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_dialog_items).let {
            it.adapter = varietalCompositionAdapter
        }

        requireView().findViewById<EditText>(com.brisavel.R.id.et_simple_search).let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // An empty query shows the full list; any other text is matched case-insensitively
                // against each name.
                override fun afterTextChanged(s: Editable?) {
                    if(s.toString().isEmpty()) {
                        varietalCompositionAdapter.items = currentVarietalComposition
                    } else {
                        // For example, typing "MAL" becomes "mal" and keeps "Malbec"; a null name
                        // becomes "", so it never matches a non-empty query.
                        val searchString = s.toString().toLowerCase()
                        varietalCompositionAdapter.items =
                                currentVarietalComposition.toMutableList().filter {
                                    it.name?.toLowerCase().orEmpty().contains(searchString)
                                }
                    }
                }
            })
        }

        observeModel()
    }

    private fun observeModel() {
        model.apply {
            // On each emission, the full list is replaced, the checks are reset from
            // selectedVarietalCompositions, and the unfiltered list is shown even if search text
            // is present.
            varietalComposition.observe(viewLifecycleOwner) {
                currentVarietalComposition.apply {
                    clear()
                    addAll(it)
                }
                // The list is cleared first so that a repeated emission does not add duplicate
                // entries to checkedItems.
                varietalCompositionAdapter.checkedItems.clear()
                selectedVarietalCompositions.let { varietalCompositionChecked ->
                    varietalCompositionAdapter.checkedItems.addAll(varietalCompositionChecked.value.orEmpty())
                }
                varietalCompositionAdapter.items = it
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands the user's final selection back to the shared model once the dialog goes away.
        model.varietalCompositionChecked(varietalCompositionAdapter.checkedItems)
    }
}
