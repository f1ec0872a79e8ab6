/*
 * Lets the user edit a product filter in a bottom dialog and keeps a live count of matching
 * products. Each numeric range (price, alcohol, sugar) pairs two text fields with a range seek
 * bar, and each side updates the other while the other side's listeners are detached, so no edit
 * loops back. The chip lists, checkbox grids and volume checkboxes feed
 * showClearButtonIfNeededAndUpdateCount, which copies the widgets into model.filterClone, asks the
 * model for a new request and shows the clear link only when something differs from its default.
 * The real model.filter is written only once, by saveFilter when the view is destroyed. Closing
 * the dialog, whether by the save button or by swiping, therefore saves the filter.
 */
package com.brisavel.sabotage.ui.filter

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.brisavel.R
import com.brisavel.rangeseekbar.RangeSeekBar
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.entity.catalog.StyleEntity
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.ui.filter.brands.BrandsDialogFragment
import com.brisavel.sabotage.ui.filter.countries.CountriesDialogFragment
import com.brisavel.sabotage.ui.filter.varietalcomposition.VarietalCompositionDialogFragment
import com.brisavel.sabotage.utils.TimeUtil
import com.brisavel.sabotage.utils.listener.DialogSwipeListener
import com.brisavel.sabotage.utils.toDP
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Adapters are created in onCreate, widgets are wired in onViewCreated, and the filter is saved in
 * onDestroyView, so every widget read happens while the view exists.
 */
class FilterDialogFragment : BaseDialogFragment() {
    /**
     * Supplies the two filter objects (filter, which is saved, and filterClone, which is used for
     * counting), the price, alcohol and sugar limits, and the LiveData lists that observeModel
     * binds.
     */
    private val model: FilterViewModel by viewModel()

    /**
     * Holds countries and regions together as (value, type) pairs, where the type is TYPE_COUNTRY
     * or TYPE_REGION, so one chip list can show both.
     */
    private lateinit var areaAdapter: AreaRecyclerAdapter
    private lateinit var brandsChipsAdapter: ChipsRecyclerAdapter
    private lateinit var varietalCompositionsChipsAdapter: ChipsRecyclerAdapter
    private lateinit var colorAdapter: ColorsRecyclerAdapter
    private lateinit var supplierAdapter: SupplierRecyclerAdapter
    private lateinit var typesAdapter: TypeRecyclerAdapter
    private lateinit var structuralTypesAdapter: StructuralTypesRecyclerAdapter
    private lateinit var stylesAdapter: StylesRecyclerAdapter

    /**
     * Looked up again on each access, in a fixed order: index 0 to 3 match the 0.375, 0.75, 1 and
     * 1.5 cases in setupData. It needs a live view, so it must not be read before onViewCreated or
     * after the view is gone.
     */
    private val volumeCheckBoxes: List<CheckBox>
        get() = listOf(
            requireView().findViewById(R.id.cb_filter_volume_1),
            requireView().findViewById(R.id.cb_filter_volume_2),
            requireView().findViewById(R.id.cb_filter_volume_3),
            requireView().findViewById(R.id.cb_filter_volume_4)
        )

    /**
     * Used only to record a failed region removal in onRegionRemoveClicked.
     */
    private val crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * These tags form the second half of each pair in areaAdapter.items. onRegionRemoveClicked
     * relies on them to choose between removing a country and removing a region.
     */
    private val TYPE_COUNTRY = 1
    private val TYPE_REGION = 2

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.dialog_fragment_filter

    /**
     * Registered on the color, supplier, type, style and structural-type adapters. RecyclerView
     * sends only notifyDataSetChanged to onChanged; item-level notifications go to the range
     * callbacks and do not recount.
     */
    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            showClearButtonIfNeededAndUpdateCount()
        }
    }

    /**
     * Runs after every edit of the minimum price field. It pushes the parsed min and the current
     * max onto the seek bar, and falls back to the full 0..model.price.max range when either field
     * does not parse as an Int.
     */
    private val priceMinChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s.toString()
            try {
                var min = text.toInt()
                val max = requireView().findViewById<EditText>(R.id.et_filter_price_max).editableText.toString().toInt()
                val minStr = min.toString()
                // Normalises the typed text. For example, "007" parses to 7, and because "7"
                // differs from "007" the field is rewritten. That setText runs this watcher again,
                // which now sees "7" equal to "7" and stops.
                if (text != minStr) {
                    requireView().findViewById<EditText>(R.id.et_filter_price_min).setText(minStr)
                }

                setPriceSbValue(min, max)

            } catch (e: Exception) {
                // Reached for an empty field, a non-digit character, or a number too big for Int
                // such as "99999999999"; the bar then shows the whole allowed price range.
                setPriceSbValue(0, model.price.max.toInt())
            }

            // setText moves the caret back to the start, so the caret is put after the last
            // character to let typing continue.
            requireView().findViewById<EditText>(R.id.et_filter_price_min).editableText.toString().length.let {
                requireView().findViewById<EditText>(R.id.et_filter_price_min).setSelection(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Mirrors the minimum watcher for the maximum field: it reads min from the other field,
     * normalises its own text, and falls back to the full range on any parse failure.
     */
    private val priceMaxChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s.toString()
            try {
                var min = requireView().findViewById<EditText>(R.id.et_filter_price_min).editableText.toString().toInt()
                val max = text.toInt()

                val maxStr = max.toString()
                if (text != maxStr) {
                    requireView().findViewById<EditText>(R.id.et_filter_price_max).setText(maxStr)
                }

                setPriceSbValue(min, max)
            } catch (e: Exception) {
                setPriceSbValue(0, model.price.max.toInt())
            }

            requireView().findViewById<EditText>(R.id.et_filter_price_max).editableText.toString().length.let {
                requireView().findViewById<EditText>(R.id.et_filter_price_max).setSelection(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Sends dragging on the price bar back into the text fields. The text watchers are detached
     * for the whole drag so the setText calls in onValueChanged cannot feed back into the bar
     * while it moves.
     */
    private val priceSeekbarChangeListener = object : RangeSeekBar.SeekBarChangeListener {
        override fun onStartedSeeking() {
            requireView().findViewById<EditText>(R.id.et_filter_price_min).clearFocus()
            requireView().findViewById<EditText>(R.id.et_filter_price_max).clearFocus()
            // Focus is cleared first so that no field keeps an active caret while its text is
            // being replaced from the bar.
            requireView().findViewById<EditText>(R.id.et_filter_price_min).removeTextChangedListener(priceMinChangeListener)
            requireView().findViewById<EditText>(R.id.et_filter_price_max).removeTextChangedListener(priceMaxChangeListener)

        }

        // The watchers come back and the count is refreshed only once, when the drag ends, not on
        // every intermediate value.
        override fun onStoppedSeeking() {
            requireView().findViewById<EditText>(R.id.et_filter_price_min).addTextChangedListener(priceMinChangeListener)
            requireView().findViewById<EditText>(R.id.et_filter_price_max).addTextChangedListener(priceMaxChangeListener)

            showClearButtonIfNeededAndUpdateCount()
        }

        // Values are truncated to whole numbers, so 149.8 shows as "149", which matches the Int
        // parsing in the price watchers and in updateFilters.
        override fun onValueChanged(minValue: Float, maxValue: Float) {
            requireView().findViewById<EditText>(R.id.et_filter_price_min).setText(minValue.toInt().toString())
            requireView().findViewById<EditText>(R.id.et_filter_price_max).setText(maxValue.toInt().toString())
        }

    }

    /**
     * Works like the price watcher but for a decimal value. There is no normalising rewrite here,
     * so text such as "12." stays as typed while the bar moves to 12.
     */
    private val alcoholMinChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Commas become dots before parsing, so "12,5" and "12.5" both give 12.5. This matters
            // because the fields may be filled with a locale-formatted number that uses a comma.
            val text = s.toString().replace(",", ".")
            try {
                var min = text.toFloat()
                val max = requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).editableText.toString().replace(",", ".").toFloat()

                setAlcoholSbValue(min, max)

            } catch (e: Exception) {
                // Any parse failure, including an empty field, resets the bar to
                // 0..model.alcohol.max.
                setAlcoholSbValue(0f, model.alcohol.max)
            }

            requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).editableText.toString().length.let {
                requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).setSelection(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Maximum-side counterpart of the alcohol minimum watcher, reading min from the other field
     * after the same comma-to-dot step.
     */
    private val alcoholMaxChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s.toString().replace(",", ".")
            try {
                var min = requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).editableText.toString().replace(",", ".").toFloat()
                val max = text.toFloat()

                setAlcoholSbValue(min, max)

            } catch (e: Exception) {
                setAlcoholSbValue(0f, model.alcohol.max)
            }

            requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).editableText.toString().length.let {
                requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).setSelection(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Alcohol version of the price seek listener. It has the same detach-while-dragging rule and
     * recounts only when the drag stops.
     */
    private val alcoholSeekbarChangeListener = object : RangeSeekBar.SeekBarChangeListener {
        override fun onStartedSeeking() {
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).clearFocus()
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).clearFocus()
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).removeTextChangedListener(alcoholMinChangeListener)
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).removeTextChangedListener(alcoholMaxChangeListener)

        }

        override fun onStoppedSeeking() {
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).addTextChangedListener(alcoholMinChangeListener)
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).addTextChangedListener(alcoholMaxChangeListener)

            showClearButtonIfNeededAndUpdateCount()
        }

        override fun onValueChanged(minValue: Float, maxValue: Float) {
            // String.format uses the default locale, so 12.5f may appear as "12,5". This is why
            // every reader of these fields replaces commas before parsing.
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).setText("%.1f".format(minValue))
            requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).setText("%.1f".format(maxValue))
        }

    }

    /**
     * Sugar version of the alcohol minimum watcher, with the same comma handling and a fallback to
     * 0..model.sugar.max.
     */
    private val sugarMinChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s.toString().replace(",", ".")
            try {
                var min = text.toFloat()
                val max = requireView().findViewById<EditText>(R.id.et_filter_sugar_max).editableText.toString().replace(",", ".").toFloat()

                setSugarSbValue(min, max)

            } catch (e: Exception) {
                setSugarSbValue(0f, model.sugar.max)
            }

            requireView().findViewById<EditText>(R.id.et_filter_sugar_min).editableText.toString().length.let {
                requireView().findViewById<EditText>(R.id.et_filter_sugar_min).setSelection(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Maximum-side sugar watcher, symmetric with the minimum one.
     */
    private val sugarMaxChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s.toString().replace(",", ".")
            try {
                var min = requireView().findViewById<EditText>(R.id.et_filter_sugar_min).editableText.toString().replace(",", ".").toFloat()
                val max = text.toFloat()

                setSugarSbValue(min, max)

            } catch (e: Exception) {
                setSugarSbValue(0f, model.sugar.max)
            }

            requireView().findViewById<EditText>(R.id.et_filter_sugar_max).editableText.toString().length.let {
                requireView().findViewById<EditText>(R.id.et_filter_sugar_max).setSelection(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Sugar version of the seek listener. The watchers are detached during the drag, and the
     * fields are rewritten with one decimal on each value change.
     */
    private val sugarSeekbarChangeListener = object : RangeSeekBar.SeekBarChangeListener {
        override fun onStartedSeeking() {
            requireView().findViewById<EditText>(R.id.et_filter_sugar_min).clearFocus()
            requireView().findViewById<EditText>(R.id.et_filter_sugar_max).clearFocus()
            requireView().findViewById<EditText>(R.id.et_filter_sugar_min).removeTextChangedListener(sugarMinChangeListener)
            requireView().findViewById<EditText>(R.id.et_filter_sugar_max).removeTextChangedListener(sugarMaxChangeListener)

        }

        override fun onStoppedSeeking() {
            requireView().findViewById<EditText>(R.id.et_filter_sugar_min).addTextChangedListener(sugarMinChangeListener)
            requireView().findViewById<EditText>(R.id.et_filter_sugar_max).addTextChangedListener(sugarMaxChangeListener)

            showClearButtonIfNeededAndUpdateCount()
        }

        override fun onValueChanged(minValue: Float, maxValue: Float) {
            requireView().findViewById<EditText>(R.id.et_filter_sugar_min).setText("%.1f".format(minValue))
            requireView().findViewById<EditText>(R.id.et_filter_sugar_max).setText("%.1f".format(maxValue))
        }

    }

    /**
     * Adapters live for the whole fragment instance, not per view. Removal callbacks go to the
     * chip adapters, and the other five adapters report full data changes to the shared observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        areaAdapter = AreaRecyclerAdapter(::onRegionRemoveClicked)
        brandsChipsAdapter = ChipsRecyclerAdapter(::onBrandRemoveClicked)
        varietalCompositionsChipsAdapter = ChipsRecyclerAdapter(::onVarietalCompositionClicked)

        colorAdapter = ColorsRecyclerAdapter()
        // Registering the observer here means that clearing checked items and calling
        // notifyDataSetChanged also recounts matching products.
        colorAdapter.registerAdapterDataObserver(observer)
        supplierAdapter = SupplierRecyclerAdapter()
        supplierAdapter.registerAdapterDataObserver(observer)
        typesAdapter = TypeRecyclerAdapter()
        typesAdapter.registerAdapterDataObserver(observer)
        stylesAdapter = StylesRecyclerAdapter()
        stylesAdapter.registerAdapterDataObserver(observer)
        structuralTypesAdapter = StructuralTypesRecyclerAdapter()
        structuralTypesAdapter.registerAdapterDataObserver(observer)
    }

    /**
     * Wires every widget and then binds the model. Each text field gets its initial text before
     * its watcher is attached, so filling it does not fire the watcher.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dragging the handle line moves the dialog; releasing it closes the dialog
        requireView().findViewById<ImageView>(R.id.iv_filter_line).setOnTouchListener(
            DialogSwipeListener(
                { offset -> view.translationY = offset },
                { dismiss() }
            )
        )
        // The countries picker runs as a child dialog, and changes it makes come back through
        // model.selectedCountries in observeModel.
        requireView().findViewById<ImageView>(R.id.iv_filter_country_add).setOnClickListener {
            CountriesDialogFragment().show(childFragmentManager, CountriesDialogFragment::class.simpleName)
        }
        // Resets the model and then refreshes the widgets with setupData. The checked sets are
        // cleared afterwards, and each notifyDataSetChanged on an observed adapter triggers a
        // recount through the observer.
        requireView().findViewById<TextView>(R.id.tv_filter_clear).setOnClickListener {
            model.clearFilter()
            setupData()
            colorAdapter.checkedColors.clear()
            colorAdapter.notifyDataSetChanged()
            supplierAdapter.checkedSupplier.clear()
            supplierAdapter.notifyDataSetChanged()
            typesAdapter.checkedTypes.clear()
            typesAdapter.notifyDataSetChanged()
            structuralTypesAdapter.checkedStructuralTypes.clear()
            structuralTypesAdapter.notifyDataSetChanged()
            stylesAdapter.checkedStyles.clear()
            stylesAdapter.notifyDataSetChanged()
        }
        // Countries and regions are shown as wrapping chips spaced 4 dp apart.
        with(requireView().findViewById<RecyclerView>(R.id.rv_filter_country_items)) {
            adapter = areaAdapter
            layoutManager = ChipsLayoutManager.newBuilder(activity?.applicationContext).build()
            addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
        }
        val price = model.price
        // The initial price text comes from model.price, the allowed limits. setupData at the end
        // of this method then replaces it with the saved filter's values.
        requireView().findViewById<EditText>(R.id.et_filter_price_min).setText(price.min.toInt().toString())
        requireView().findViewById<EditText>(R.id.et_filter_price_min).addTextChangedListener(priceMinChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_price_max).setText(price.max.toInt().toString())
        requireView().findViewById<EditText>(R.id.et_filter_price_max).addTextChangedListener(priceMaxChangeListener)

        // The bar's range is fixed at 0..price.max, and its thumbs start at the limits before
        // setupData moves them.
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setMinRange(0f)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setMaxRange(price.max)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setMinValue(price.min)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setMaxValue(price.max)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setSeekBarChangeListener(priceSeekbarChangeListener)

        with(requireView().findViewById<RecyclerView>(R.id.rv_filter_brand_items)) {
            adapter = brandsChipsAdapter
            layoutManager = ChipsLayoutManager.newBuilder(requireContext()).build()
            addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
        }

        with(requireView().findViewById<RecyclerView>(R.id.rv_filter_varietal_compositions)) {
            adapter = varietalCompositionsChipsAdapter
            layoutManager = ChipsLayoutManager.newBuilder(requireContext()).build()
            addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
        }

        requireView().findViewById<ImageView>(R.id.iv_filter_brand_add).setOnClickListener {
            BrandsDialogFragment().show(childFragmentManager, BrandsDialogFragment::class.simpleName)
        }
        requireView().findViewById<ImageView>(R.id.iv_filter_varietal_compositions).setOnClickListener {
            VarietalCompositionDialogFragment().show(childFragmentManager, VarietalCompositionDialogFragment::class.simpleName)
        }

        requireView().findViewById<ImageView>(R.id.ib_farming).setOnClickListener {
            val text = resources.getString(com.brisavel.sabotage.R.string.text_info_farming)
            InfoDialogFragment.newInstance(text).show(childFragmentManager, InfoDialogFragment::class.simpleName)
        }

        // The supplier section appears only for a B2B profile. Otherwise its title, list and
        // divider are hidden, and the supplier check in showClearButtonIfNeededAndUpdateCount
        // stays false because nothing can be checked.
        if (model.isB2BProfile()) {
            requireView().findViewById<RecyclerView>(R.id.rv_filter_supplier).apply {
                adapter = supplierAdapter
                addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_filter_supplier_title).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_filter_supplier).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_filter_line_11).visibility = View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.rv_filter_color).apply {
            adapter = colorAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_filter_type).apply {
            adapter = typesAdapter
            addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_filter_farming).apply {
            adapter = structuralTypesAdapter
            addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
        }

        // Each volume checkbox only triggers a recount; which volumes are selected is read back
        // from the checkboxes in updateFilters.
        volumeCheckBoxes.forEach {
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                showClearButtonIfNeededAndUpdateCount()
            }
        }

        val alcohol = model.alcohol
        // The initial alcohol text uses one decimal, for example "0.0" and "15.0", matching what
        // the seek listener writes.
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).setText("%.1f".format(alcohol.min))
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).addTextChangedListener(alcoholMinChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).setText("%.1f".format(alcohol.max))
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).addTextChangedListener(alcoholMaxChangeListener)

        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setMinRange(0f)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setMaxRange(alcohol.max)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setMinValue(alcohol.min)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setMaxValue(alcohol.max)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setSeekBarChangeListener(alcoholSeekbarChangeListener)

        val sugar = model.sugar
        requireView().findViewById<EditText>(R.id.et_filter_sugar_min).setText("%.1f".format(sugar.min))
        requireView().findViewById<EditText>(R.id.et_filter_sugar_min).addTextChangedListener(sugarMinChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_sugar_max).setText("%.1f".format(sugar.max))
        requireView().findViewById<EditText>(R.id.et_filter_sugar_max).addTextChangedListener(sugarMaxChangeListener)

        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setMinRange(0f)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setMaxRange(sugar.max)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setMinValue(sugar.min)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setMaxValue(sugar.max)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setSeekBarChangeListener(sugarSeekbarChangeListener)

        // Both vintage labels open the same picker, which edits the lower and upper year together.
        val vintageOnClickListener = View.OnClickListener {
            showVintagePickerDialog()
        }

        requireView().findViewById<TextView>(R.id.tv_filter_vintage_begin).setOnClickListener(vintageOnClickListener)
        requireView().findViewById<TextView>(R.id.tv_filter_vintage_end).setOnClickListener(vintageOnClickListener)

        // Saving is done by dismissing the dialog; the filter itself is written in onDestroyView.
        requireView().findViewById<Button>(R.id.b_filter_save).setOnClickListener {
            dismiss()
        }

        with(requireView().findViewById<RecyclerView>(R.id.rv_filter_style_items)) {
            adapter = stylesAdapter
            layoutManager = ChipsLayoutManager.newBuilder(requireContext()).build()
            addItemDecoration(SpacingItemDecoration(resources.toDP(4), resources.toDP(4)))
        }

        requireView().findViewById<ImageView>(R.id.ib_style).setOnClickListener {
            val text = resources.getString(com.brisavel.sabotage.R.string.text_info_style_filter)
            InfoDialogFragment.newInstance(text).show(childFragmentManager, InfoDialogFragment::class.simpleName)
        }

        // Observers are bound before setupData so that LiveData already holding a value fills the
        // lists first. setupData then sets the range widgets from model.filter.
        observeModel()
        setupData()
    }

    /**
     * Refreshes the live count and decides whether the clear link is shown. It writes the current
     * widgets into model.filterClone, so only the copy used for counting changes, not the saved
     * filter, and then asks the model to rebuild its request. The productsRequest observer then
     * triggers the count request.
     */
    private fun showClearButtonIfNeededAndUpdateCount() {
        updateFilters(model.filterClone)
        model.updateProductRequest()
        val sugar = model.sugar
        val alcohol = model.alcohol
        val price = model.price
        // Each entry is true when one filter section differs from its default. The link is visible
        // if any entry is true. For example, a minimum price field of "100" against price.min 0
        // gives true, and so does an empty field, because null never equals a number.
        listOf(
            model.selectedRegions.value?.isNotEmpty() ?: false,
            model.selectedCountries.value?.isNotEmpty() ?: false,
            (requireView().findViewById<EditText>(R.id.et_filter_price_min).text.toString().toFloatOrNull()
                    != price.min) || (requireView().findViewById<EditText>(R.id.et_filter_price_max).text.toString().toFloatOrNull()
                    != price.max),
            colorAdapter.checkedColors.isNotEmpty(),
            supplierAdapter.checkedSupplier.isNotEmpty(),
            typesAdapter.checkedTypes.isNotEmpty(),
            structuralTypesAdapter.checkedStructuralTypes.isNotEmpty(),
            model.selectedBrands.value?.isNotEmpty() ?: false,
            model.selectedVarietalCompositions.value?.isNotEmpty() ?: false,
            volumeCheckBoxes.map { it.isChecked }.contains(true),

            (requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).text.toString().replace(",", ".").toFloatOrNull()
                    != alcohol.min) || (requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).text.toString().replace(",", ".").toFloatOrNull()
                    != alcohol.max),
            stylesAdapter.checkedStyles.isNotEmpty(),
            (requireView().findViewById<EditText>(R.id.et_filter_sugar_min).text.toString().replace(",", ".").toFloatOrNull()
                    != sugar.min) || (requireView().findViewById<EditText>(R.id.et_filter_sugar_max).text.toString().replace(",", ".").toFloatOrNull()
                    != sugar.max),
            model.filter.year.let {
                // A year range counts as changed only when it is set and differs from the full
                // range, which starts at 0 (non-vintage) and ends at the current year.
                it != null && (it.from != 0 || it.to != TimeUtil.currentYear)
            }
        ).let {
            requireView().findViewById<TextView>(R.id.tv_filter_clear).visibility =
                if (it.contains(true)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Year 0 means non-vintage and is shown as that label instead of "0".
     */
    private fun setVintageYear(textView: TextView, v: Int) {
        if (v == 0) textView.text = getString(com.brisavel.sabotage.R.string.product_non_vintage)
        else textView.text = v.toString()
    }

    /**
     * Opens a two-column year picker. Column index 0 is the non-vintage label and index k is year
     * 1969 + k, so 1970 is at index 1. Pressing done writes the chosen range straight into
     * model.filter and refreshes the labels and the count.
     */
    private fun showVintagePickerDialog() {
        // A missing year range is treated as the full range, from non-vintage to the current year.
        val low = (model.filter.year?.from ?: 0)
        val to = (model.filter.year?.to ?: TimeUtil.currentYear)
        val dialog = AlertDialog.Builder(context).setView(com.brisavel.sabotage.R.layout.layout_filter_vintage_picker).show()
        // Both pickers use the same list. maxValue is set to size - 1 so that each displayed
        // string maps to exactly one index.
        val values = getPickerValues()
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_begin).minValue = 0
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_begin).maxValue = values.size - 1
        // A lower year of 0 selects index 0, the non-vintage entry. Any other year is located by
        // its text, so 1975 finds index 6.
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_begin).value =
            if (low > 0) values.indexOf(low.toString()) else 0
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_begin).displayedValues = values
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_end).minValue = 0
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_end).maxValue = values.size - 1
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_end).value =
            values.indexOf(to.toString())
        dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_end).displayedValues = values
        dialog.findViewById<ImageView>(R.id.iv_filter_vintage_picker_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.b_filter_vintage_picker_done).setOnClickListener {
            val begin = dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_begin).value
            val end = dialog.findViewById<NumberPicker>(R.id.np_filter_vintage_picker_end).value
            // Index 0 becomes year 0. For example, a begin index of 0 with an end index of 6
            // stores Year(0, 1975).
            val bVal = if (begin > 0) values[begin].toInt()
            else 0
            val eVal = if (end > 0) values[end].toInt()
            else 0
            // This changes the saved filter directly, unlike the other sections, which reach
            // model.filter only through updateFilters when the dialog closes.
            model.filter.year = ProductsRequest.Year(bVal, eVal)
            setVintageYear(requireView().findViewById(R.id.tv_filter_vintage_begin), bVal)
            setVintageYear(requireView().findViewById(R.id.tv_filter_vintage_end), eVal)
            showClearButtonIfNeededAndUpdateCount()
            dialog.dismiss()
        }
    }

    /**
     * Builds the display list: the non-vintage label first, then every year from 1970 to the
     * current year in ascending order.
     */
    private fun getPickerValues() =
        mutableListOf<String>().apply {
            add(getString(com.brisavel.sabotage.R.string.product_non_vintage))
            for (i in 1970..TimeUtil.currentYear) {
                add(i.toString())
            }
        }.toTypedArray()

    /**
     * Binds every model LiveData to the widgets. Each list observer refills its adapter and
     * recounts, except the structural-type observer, which only refills.
     */
    private fun observeModel() {
        // Keeps the region pairs, drops the old country pairs and appends the new countries. For
        // example, [(A,country),(R,region)] with new countries [B] becomes
        // [(R,region),(B,country)].
        model.selectedCountries.observe(viewLifecycleOwner) { countries ->
            areaAdapter.items.filter { it.second == TYPE_REGION }.toMutableList()
                .apply {
                    addAll(countries.map { it.value to TYPE_COUNTRY })
                    areaAdapter.items = this
                    areaAdapter.notifyDataSetChanged()
                    showClearButtonIfNeededAndUpdateCount()
                }
        }

        // The same replacement as for countries, but it keeps the country pairs and swaps in the
        // new region pairs.
        model.selectedRegions.observe(viewLifecycleOwner) { countries ->
            areaAdapter.items.filter { it.second == TYPE_COUNTRY }.toMutableList()
                .apply {
                    addAll(countries.map { it.value to TYPE_REGION })
                    areaAdapter.items = this
                    areaAdapter.notifyDataSetChanged()
                    showClearButtonIfNeededAndUpdateCount()
                }
        }

        // Brands with no name appear as an empty chip rather than being dropped, so chip positions
        // stay the same as the model list's positions, which onBrandRemoveClicked passes back.
        model.selectedBrands.observe(viewLifecycleOwner) { brands ->
            brandsChipsAdapter.items = brands.map { it.name ?: "" }
            showClearButtonIfNeededAndUpdateCount()
        }
        model.selectedVarietalCompositions.observe(viewLifecycleOwner) { it ->
            varietalCompositionsChipsAdapter.items = it.map { it.name ?: "" }
            showClearButtonIfNeededAndUpdateCount()
        }
        // The checked colors are taken from the saved filter each time the color list arrives, so
        // a reloaded list keeps the user's earlier choices.
        model.colors.observe(viewLifecycleOwner) {
            colorAdapter.apply {
                items = it
                checkedColors.apply {
                    clear()
                    addAll(model.filter.colors ?: listOf())
                }

            }
            showClearButtonIfNeededAndUpdateCount()
        }
        model.supplier.observe(viewLifecycleOwner) {
            supplierAdapter.apply {
                items = it
                checkedSupplier.apply {
                    clear()
                    addAll(model.filter.suppliers ?: listOf())
                }
            }
            showClearButtonIfNeededAndUpdateCount()
        }
        model.types.observe(viewLifecycleOwner) {
            typesAdapter.apply {
                items = it
                checkedTypes.apply {
                    clear()
                    addAll(model.filter.types ?: listOf())
                }
            }
            showClearButtonIfNeededAndUpdateCount()
        }

        // The checked set is filled before items are assigned, so it is already in place when the
        // adapter receives the list.
        model.structuralTypes.observe(viewLifecycleOwner) {
            structuralTypesAdapter.checkedStructuralTypes.apply {
                clear()
                addAll(model.filter.structuralTypes ?: arrayListOf())
            }
            structuralTypesAdapter.items = it
        }

        // Saved styles are stored as plain values and wrapped back into StyleEntity so the adapter
        // can compare them with its items.
        model.styles.observe(viewLifecycleOwner) {
            stylesAdapter.apply {
                items = it
                checkedStyles.apply {
                    clear()
                    addAll(model.filter.styles?.map { StyleEntity(it) } ?: listOf())
                }
            }
            showClearButtonIfNeededAndUpdateCount()
        }

        // Each new request built by updateProductRequest triggers a fresh count; the request value
        // itself is not used here.
        model.productsRequest.observe(viewLifecycleOwner) { productsRequest ->
            model.getProductPagesCount()
        }

        // The count is formatted into a localized string resource and passed in as text.
        model.productCount.observe(viewLifecycleOwner) { count ->
            requireView().findViewById<TextView>(R.id.tv_filter_product_count)
                .text = resources.getString(com.brisavel.sabotage.R.string.filter_product_count, "$count")
        }
    }

    /**
     * Copies model.filter into the range, volume and vintage widgets. The text fields are set
     * through helpers that detach their watchers, so this does not write anything back into the
     * bars or the filter.
     */
    private fun setupData() {
        val filter = model.filter
        setPriceSbValue(filter.price.from, filter.price.to)
        setPriceEditMinValue(filter.price.from)
        setPriceEditMaxValue(filter.price.to)

        // All volume checkboxes are reset first, so a volume that was dropped from the filter does
        // not stay checked.
        volumeCheckBoxes.forEach {
            it.isChecked = false
        }
        // Only exact float matches tick a box. 0.75 ticks the second box, and a volume such as 3
        // ticks nothing.
        filter.volumes?.forEach { volume ->
            when (volume.toFloat()) {
                0.375f -> requireView().findViewById<CheckBox>(R.id.cb_filter_volume_1).isChecked =
                    true
                0.75f -> requireView().findViewById<CheckBox>(R.id.cb_filter_volume_2).isChecked =
                    true
                1f -> requireView().findViewById<CheckBox>(R.id.cb_filter_volume_3).isChecked =
                    true
                1.5f -> requireView().findViewById<CheckBox>(R.id.cb_filter_volume_4).isChecked =
                    true
            }
        }

        // Alcohol and sugar fields are filled with Float.toString, for example "12.0", rather than
        // the one-decimal format used elsewhere. Both forms parse to the same value.
        setAlcoholSbValue(filter.alcohol.from, filter.alcohol.to)
        setAlcoholEditMinValue(filter.alcohol.from)
        setAlcoholEditMaxValue(filter.alcohol.to)

        setSugarSbValue(filter.sugar.from, filter.sugar.to)
        setSugarEditMinValue(filter.sugar.from)
        setSugarEditMaxValue(filter.sugar.to)

        // A missing year range shows as non-vintage for the lower end and the current year for the
        // upper end.
        setVintageYear(
            requireView().findViewById(R.id.tv_filter_vintage_begin),
            filter.year?.from ?: 0
        )
        setVintageYear(
            requireView().findViewById(R.id.tv_filter_vintage_end),
            filter.year?.to ?: TimeUtil.currentYear
        )
    }

    /**
     * Called from the area chips with the chip's position and its type tag, and it removes the
     * item from the matching model list. The model's LiveData then rebuilds the chips through
     * observeModel.
     */
    internal fun onRegionRemoveClicked(position: Int, type: Int) {
        if (type == TYPE_COUNTRY) {
            model.removeCountry(position)
        } else if (type == TYPE_REGION) {
            // A failure when removing a region is logged and reported to Crashlytics instead of
            // ending the tap handler.
            try {
                model.removeRegion(position)
            } catch (e: Exception) {
                e.printStackTrace()
                crashlytics.recordException(e)
            }
        }
        showClearButtonIfNeededAndUpdateCount()
    }

    /**
     * Removes a brand at the chip position given by the brands adapter and recounts.
     */
    internal fun onBrandRemoveClicked(position: Int) {
        model.removeBrand(position)
        showClearButtonIfNeededAndUpdateCount()
    }

    /**
     * Removes a varietal composition at the chip position given by its adapter and recounts.
     */
    internal fun onVarietalCompositionClicked(position: Int) {
        model.removeVarietalComposition(position)
        showClearButtonIfNeededAndUpdateCount()
    }

    /**
     * Writes the widgets into the saved filter (not the clone) and then lets the model store it.
     * It is only called from onDestroyView.
     */
    private fun saveFilter() {
        updateFilters(model.filter)
        model.saveFilter()
    }

    /**
     * Reads every widget into the given filter. Each range is written only when both ends parse,
     * so a blank price field leaves the previous price in place.
     */
    private fun updateFilters(filter: ProductsRequest) {
        val prMin = requireView().findViewById<EditText>(R.id.et_filter_price_min).text.toString().toIntOrNull()
        val prMax = requireView().findViewById<EditText>(R.id.et_filter_price_max).text.toString().toIntOrNull()

        // Price is read as Int, so a typed "12.5" leaves the price unchanged.
        if (prMin != null && prMax != null) {
            filter.price = ProductsRequest.Price(prMin, prMax)
        }

        filter.colors = colorAdapter.checkedColors
        filter.suppliers = supplierAdapter.checkedSupplier
        filter.types = typesAdapter.checkedTypes
        filter.structuralTypes = structuralTypesAdapter.checkedStructuralTypes
        // Volumes are parsed from the checkbox labels, with commas changed to dots, and a label
        // that is not a number is skipped.
        filter.volumes = volumeCheckBoxes.filter { it.isChecked }.mapNotNull { cb ->
            cb.text.toString().replace(",", ".").toFloatOrNull()
        }
        val alMin = requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).text.toString().replace(",", ".").toFloatOrNull()
        val alMax = requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).text.toString().replace(",", ".").toFloatOrNull()
        if (alMin != null && alMax != null) {
            filter.alcohol = ProductsRequest.Alcohol(alMin, alMax)
        }
        // Styles are stored by value only; the observer for model.styles turns them back into
        // StyleEntity.
        filter.styles = stylesAdapter.checkedStyles.map { it.value }
        val suMin = requireView().findViewById<EditText>(R.id.et_filter_sugar_min).text.toString().replace(",", ".").toFloatOrNull()
        val suMax = requireView().findViewById<EditText>(R.id.et_filter_sugar_max).text.toString().replace(",", ".").toFloatOrNull()
        if (suMin != null && suMax != null) {
            filter.sugar = ProductsRequest.Sugar(suMin, suMax)
        }

        // A non-vintage label does not parse as Int, so year is left as the picker last set it
        // whenever either end shows that label.
        val yearLower = requireView().findViewById<TextView>(R.id.tv_filter_vintage_begin).text.toString().toIntOrNull()
        val yearUpper = requireView().findViewById<TextView>(R.id.tv_filter_vintage_end).text.toString().toIntOrNull()
        if (yearLower != null && yearUpper != null) {
            filter.year = ProductsRequest.Year(yearLower, yearUpper)
        }

    }

    /**
     * The save happens before super, while requireView() still returns the view that updateFilters
     * reads from.
     */
    override fun onDestroyView() {
        saveFilter()
        super.onDestroyView()
    }

    /**
     * Detaches the shared observer from the color, supplier and style adapters when the fragment
     * itself is destroyed.
     */
    override fun onDestroy() {
        colorAdapter.unregisterAdapterDataObserver(observer)
        supplierAdapter.unregisterAdapterDataObserver(observer)
        stylesAdapter.unregisterAdapterDataObserver(observer)
        super.onDestroy()
    }

    /**
     * Sets the minimum price text with its watcher detached, so the value does not run the parse,
     * normalise and bar update path.
     */
    private fun setPriceEditMinValue(min: Int) {
        requireView().findViewById<EditText>(R.id.et_filter_price_min).removeTextChangedListener(priceMinChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_price_min).setText(min.toString())
        requireView().findViewById<EditText>(R.id.et_filter_price_min).addTextChangedListener(priceMinChangeListener)
    }

    /**
     * The maximum price counterpart, which also sets the text while its watcher is detached.
     */
    private fun setPriceEditMaxValue(max: Int) {
        requireView().findViewById<EditText>(R.id.et_filter_price_max).removeTextChangedListener(priceMaxChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_price_max).setText(max.toString())
        requireView().findViewById<EditText>(R.id.et_filter_price_max).addTextChangedListener(priceMaxChangeListener)
    }

    /**
     * Moves both price thumbs with the bar's change listener detached and then reattaches it. This
     * way, programmatic moves from the watchers or setupData do not reach
     * priceSeekbarChangeListener, which would rewrite the text fields.
     */
    private fun setPriceSbValue(min: Int, max: Int) {
        if (requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).isSetSeekBarChangeListener()) {
            requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setSeekBarChangeListener(null)
        }
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setMinValue(min)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setMaxValue(max)
        if (!requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).isSetSeekBarChangeListener()) {
            requireView().findViewById<RangeSeekBar>(R.id.sb_filter_price).setSeekBarChangeListener(
                priceSeekbarChangeListener
            )
        }
    }

    /**
     * Sets the alcohol minimum text without running its watcher.
     */
    private fun setAlcoholEditMinValue(min: Float) {
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).removeTextChangedListener(alcoholMinChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).setText(min.toString())
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_min).addTextChangedListener(alcoholMinChangeListener)
    }

    /**
     * Sets the alcohol maximum text without running its watcher.
     */
    private fun setAlcoholEditMaxValue(max: Float) {
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).removeTextChangedListener(alcoholMaxChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).setText(max.toString())
        requireView().findViewById<EditText>(R.id.et_filter_alcohol_max).addTextChangedListener(alcoholMaxChangeListener)
    }

    /**
     * Moves the alcohol thumbs with the bar's listener detached, the same as setPriceSbValue.
     */
    private fun setAlcoholSbValue(min: Float, max: Float) {
        if (requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).isSetSeekBarChangeListener()) {
            requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setSeekBarChangeListener(null)
        }
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setMinValue(min)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setMaxValue(max)
        if (!requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).isSetSeekBarChangeListener()) {
            requireView().findViewById<RangeSeekBar>(R.id.sb_filter_alcohol).setSeekBarChangeListener(
                alcoholSeekbarChangeListener
            )
        }
    }

    /**
     * Sets the sugar minimum text without running its watcher.
     */
    private fun setSugarEditMinValue(min: Float) {
        requireView().findViewById<EditText>(R.id.et_filter_sugar_min).removeTextChangedListener(sugarMinChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_sugar_min).setText(min.toString())
        requireView().findViewById<EditText>(R.id.et_filter_sugar_min).addTextChangedListener(sugarMinChangeListener)
    }

    /**
     * Sets the sugar maximum text without running its watcher.
     */
    private fun setSugarEditMaxValue(max: Float) {
        requireView().findViewById<EditText>(R.id.et_filter_sugar_max).removeTextChangedListener(sugarMaxChangeListener)
        requireView().findViewById<EditText>(R.id.et_filter_sugar_max).setText(max.toString())
        requireView().findViewById<EditText>(R.id.et_filter_sugar_max).addTextChangedListener(sugarMaxChangeListener)
    }

    /**
     * Moves the sugar thumbs with the bar's listener detached, then restores
     * sugarSeekbarChangeListener.
     */
    private fun setSugarSbValue(min: Float, max: Float) {
        if (requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).isSetSeekBarChangeListener()) {
            requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setSeekBarChangeListener(null)
        }
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setMinValue(min)
        requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setMaxValue(max)
        if (!requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).isSetSeekBarChangeListener()) {
            requireView().findViewById<RangeSeekBar>(R.id.sb_filter_sugar).setSeekBarChangeListener(
                sugarSeekbarChangeListener
            )
        }
    }
}
