/*
 * Shows a searchable country list in a dialog and keeps it in step with the parent fragment's
 * FilterViewModel. observeModel copies each countries emission into currentCountries and pushes it
 * to the adapter. Typed search text filters that copy. The selected regions pick the single
 * country that stays enabled, and the selected countries set lockedRegions, which is handed to
 * RegionsDialogFragment when a country is tapped. countriesAdapter must be created before
 * observeModel runs, because every observer writes to it.
 */
package com.brisavel.sabotage.ui.filter.countries

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.filter.FilterViewModel
import com.brisavel.sabotage.ui.filter.countries.regions.RegionsDialogFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CountriesDialogFragment : BaseDialogFragment() {

    /**
     * Resolved from the parent fragment rather than this dialog, so the filter state is shared
     * with the screen that opened it.
     */
    private val model by lazy {
        requireParentFragment().getViewModel<FilterViewModel>()
    }
    private lateinit var countriesAdapter: CountriesRecyclerAdapter
    /**
     * Unfiltered copy of the latest emission; searching filters this copy and never the adapter's
     * items, so a shorter query brings back rows a longer one hid.
     */
    private val currentCountries = mutableListOf<CountryEntity>()

    override fun getLayout() = R.layout.dialog_fragment_list

    override fun setStyle() {
        if (model.isB2BProfile()) {
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countriesAdapter = CountriesRecyclerAdapter(onClickListener = this::onCountryClicked)
        val rvCountries = requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_dialog_items)
        rvCountries.adapter = countriesAdapter

        val etSearch = requireView().findViewById<EditText>(com.brisavel.R.id.et_simple_search)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // An empty query restores the whole list. Otherwise matching is a case-insensitive
                // substring test, so "ger" keeps "Germany", and a country with a null value never
                // matches.
                if (text.isEmpty()) {
                    countriesAdapter.items = currentCountries
                } else {
                    countriesAdapter.items = currentCountries.toMutableList().filter {
                        it.value.orEmpty().toLowerCase().contains(text.toLowerCase())
                    }
                }
            }
        })
        observeModel()
    }

    /**
     * True while at least one country is selected; the regions dialog receives it as its locked
     * flag.
     */
    private var lockedRegions = false

    private fun observeModel() {
        model.countries.observe(viewLifecycleOwner) {
            currentCountries.clear()
            currentCountries.addAll(it)

            countriesAdapter.items = it
        }
        model.selectedRegions.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                // The first selected region's parentKey decides which country row stays enabled; a
                // null parentKey, like an empty selection, sends "" and enables every row.
                val countryKey = it[0].parentKey
                countriesAdapter.setSelectedCountyKey(countryKey ?: "")
            } else {
                countriesAdapter.setSelectedCountyKey("")
            }
        }

        model.selectedCountries.observe(viewLifecycleOwner) {
            lockedRegions = it.isNotEmpty()
        }
    }

    private fun onCountryClicked(country: CountryEntity) {
        // Opened on the parent's fragment manager with the clicked country's key.
        val dialogRegion = RegionsDialogFragment.newInstance(country.key, lockedRegions)
        dialogRegion.show(parentFragmentManager, RegionsDialogFragment::class.simpleName)
    }
}
