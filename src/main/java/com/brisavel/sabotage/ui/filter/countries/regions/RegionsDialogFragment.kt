/*
 * Shows a searchable, checkable list of regions for one country and, when the dialog is destroyed,
 * writes the selection back to the shared filter model. The country id and lock flag arrive as
 * arguments from newInstance. onViewCreated asks the model to load regions, and the regions
 * observer then fills currentRegions and seeds the adapter's checked set from the model's selected
 * regions. The search field only changes which subset of currentRegions the adapter shows, while
 * checkedItems stays in the adapter across filtering. The header's select-all button dismisses the
 * dialog, and onDestroy then chooses between checking the whole country, checking the chosen
 * regions or clearing regions.
 */
package com.brisavel.sabotage.ui.filter.countries.regions

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.filter.FilterViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RegionsDialogFragment : BaseDialogFragment() {

    override fun getLayout(): Int
        = R.layout.dialog_fragment_list

    private lateinit var countryId: String

    /**
     * Resolved against the parent fragment, so this dialog reads and writes the same
     * FilterViewModel instance the parent uses, and a parent fragment must exist when it is first
     * accessed.
     */
    private val model: FilterViewModel by lazy<FilterViewModel> { requireParentFragment().getViewModel() }

    private lateinit var regionsAdapter: RegionsRecyclerAdapter
    /**
     * Full, unfiltered region list from the last model emission; the search filters against this
     * copy so that clearing the query can restore every row.
     */
    private val currentRegions = mutableListOf<RegionEntity>()

    override fun setStyle() {
        if (model.isB2BProfile())
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        else
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument becomes an empty country id.
        countryId = arguments?.getString(EXTRA_COUNTRY, "") ?: ""
        val regionsLocked = arguments?.getBoolean(EXTRA_LOCKED_REGIONS, false) ?: false

        model.getRegions(countryId)

        regionsAdapter =
            RegionsRecyclerAdapter(
                onSelectAllRegionsListener = ::onSelectAllRegions,
                regionsLocked = regionsLocked
            )

        view.findViewById<RecyclerView>(com.brisavel.R.id.rv_list_dialog_items).adapter = regionsAdapter

        requireView().findViewById<EditText>(com.brisavel.R.id.et_simple_search)
            .addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(text: Editable?) {
                    // An empty query shows the full list again; otherwise matching is a
                    // case-insensitive substring test on the region name, so the query "Ber"
                    // becomes "ber" and keeps "Berlin", while a region with a null name never
                    // matches a non-empty query.
                    if (text.toString().isEmpty()) {
                        regionsAdapter.items = currentRegions
                    } else {
                        val query = text.toString().toLowerCase()
                        val result = currentRegions.toMutableList().filter {
                            (it.value?.toLowerCase() ?: "").contains(query)
                        }

                        regionsAdapter.items = result
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        observeModel()
    }

    private fun observeModel() {
        model.regions.observe(
            viewLifecycleOwner,
            Observer {

                currentRegions.clear()
                currentRegions.addAll(it)

                // The checked set is rebuilt from the model on every emission, so taps made before
                // a reload are replaced by the model's selection.
                regionsAdapter.checkedItems.clear()

                val selectedRegions = model.selectedRegions.value ?: emptyList()
                regionsAdapter.checkedItems.addAll(selectedRegions)

                // Shows the full list even while a search query is still typed, until the text
                // changes again.
                regionsAdapter.items = it
            }
        )
    }

    override fun onDestroy() {
        // If the model holds no region list, the empty fallback makes containsAll true, so the
        // country branch runs.
        val availableRegions = model.regions.value ?: mutableListOf()

        // Если выбраны все регионы, вместо списка регионов отмечается сама страна
        if (regionsAdapter.checkedItems.containsAll(availableRegions)) {
            val country = model.countries.value?.firstOrNull { it.key == countryId }

            if (country != null)
                model.countryChecked(country)
        } else {
            // A partial selection is saved as regions; deselecting everything clears the model's
            // regions.
            if (regionsAdapter.checkedItems.isNotEmpty())
                model.regionsChecked(regionsAdapter.checkedItems)
            else
                model.clearRegions()
        }

        super.onDestroy()
    }

    /**
     * Closing here sends select-all through onDestroy, where the full checked set makes the
     * country itself selected.
     */
    private fun onSelectAllRegions() {
        dismiss()
    }

    companion object {
        private const val EXTRA_COUNTRY = "country"
        private const val EXTRA_LOCKED_REGIONS = "locked_regions"

        fun newInstance(countryId: String, lockedRegion: Boolean): RegionsDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_COUNTRY, countryId)
            args.putBoolean(EXTRA_LOCKED_REGIONS, lockedRegion)

            val fragment = RegionsDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
