/*
 * Bottom-sheet dialog that lets the user choose a compilation to add a product to, or go on to
 * create a new one. newInstance stores the current compilation id in the arguments, onCreate reads
 * it and hands it to the adapter, and row taps come back to addProductToCompilation. The list is
 * filled from the view model's personalCompilations once the view exists. A chosen id goes to the
 * parent fragment through CompilationSelectListener, and then the sheet closes. onCreateDialog and
 * onStart give the sheet a transparent background, full height and a tall peek height.
 */
package com.brisavel.sabotage.ui.compilation.select

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.booking.BookingFragmentDirections
import com.brisavel.sabotage.ui.catalog.details.ProductDetailsFragmentDirections
import com.brisavel.sabotage.utils.extension.dpToPx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectCompilationDialogFragment : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_CURRENT_COMPILATION_ID = "KEY_CURRENT_COMPILATION_ID"
        fun newInstance(currentCompilationId: Int): SelectCompilationDialogFragment {
            return SelectCompilationDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_CURRENT_COMPILATION_ID, currentCompilationId)
                }
            }
        }
    }

    private val model: SelectCompilationViewModel by viewModel()
    private lateinit var compilationAdapter: SelectCompilationAdapter
    private var currentCompilationId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt gives 0 for a missing key, and the field also starts at 0, so without
            // arguments only a compilation with id 0 would be disabled.
            currentCompilationId = it.getInt(KEY_CURRENT_COMPILATION_ID)
        }
        // The adapter is built here rather than in onViewCreated, so it and its callback outlive
        // view recreation. The current id is fixed at construction.
        compilationAdapter = SelectCompilationAdapter(
            selectCompilation = { compilationId: Int ->
                addProductToCompilation(compilationId)
            },
            currentCompilation = currentCompilationId
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container is looked up once the dialog is shown, and its background is made
        // transparent so that only the inflated layout's own background is visible.
        dialog.setOnShowListener { di ->
            val dialog = di as BottomSheetDialog
            val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            sheet.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_fragment_select_compilation,
            container
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet).apply {
                // For example, a screen 2000 px tall with dpToPx giving 150 for the offset yields
                // a peek height of 1850, so the sheet opens almost full screen.
                peekHeight =
                    resources.displayMetrics.heightPixels -
                            dpToPx(
                                resources.getDimension(R.dimen.bottomsheet_offset),
                                requireContext()
                            ).toInt()
            }
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivAddCompilation).setOnClickListener {
            // Each source destination has its own generated action, so the action used depends on
            // where the graph currently is. On any other destination the tap does nothing.
            when (findNavController().currentDestination?.id) {
                R.id.selectCompilationDialogFragment -> {
                    findNavController().navigate(
                        SelectCompilationDialogFragmentDirections
                            .actionSelectCompilationDialogFragmentToAddCompilationDialogFragment()
                    )
                }
                R.id.productDetailsFragment -> {
                    findNavController().navigate(
                        ProductDetailsFragmentDirections
                            .actionProductDetailsFragmentToAddCompilationDialogFragment()
                    )
                }
                R.id.bookingFragment -> {
                    findNavController().navigate(
                        BookingFragmentDirections
                            .actionBookingFragmentToAddCompilationDialogFragment()
                    )
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvSelectCompilation).apply {
            setHasFixedSize(true)
            adapter = compilationAdapter
        }

        observeModel()
    }

    private fun observeModel() {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view subscribes again.
        model.personalCompilations.observe(viewLifecycleOwner) { compilations ->
            compilationAdapter.items = compilations
        }
    }

    private fun addProductToCompilation(compilationId: Int) {
        (parentFragment as? CompilationSelectListener)?.let {
            it.onSelectedCompilation(compilationId)
            dismiss()
        }
    }

    interface CompilationSelectListener {
        fun onSelectedCompilation(compilationId: Int)
    }
}
