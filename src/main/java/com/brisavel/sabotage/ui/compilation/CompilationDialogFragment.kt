/*
 * Shows a dialog listing compilations in three sections: personal, default and proposed. Each
 * section has its own CompilationAdapter, fed from the matching LiveData of CompilationViewModel.
 * The adapters are built once in onCreate and attached to their lists in onViewCreated.
 * observeModel then shows or hides each section, and a progress overlay, as the data changes.
 * Dragging the dialog down can dismiss it, tapping an item opens its detail screen, and the delete
 * callback is passed to the view model.
 */
package com.brisavel.sabotage.ui.compilation

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.dialogs.progress.ProgressDialogFragment
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.listener.DialogSwipeListener
import kotlinx.android.synthetic.main.dialog_fragment_compilation.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompilationDialogFragment :
    BaseDialogFragment() {

    /**
     * Provided by Koin through viewModel, so it is created lazily on first access.
     */
    private val model by viewModel<CompilationViewModel>()

    override fun getLayout() = com.brisavel.sabotage.R.layout.dialog_fragment_compilation

    private lateinit var progressDialog: ProgressDialogFragment

    private lateinit var personalAdapter: CompilationAdapter
    private lateinit var defaultAdapter: CompilationAdapter
    private lateinit var proposedAdapter: CompilationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three adapters share the same tap and delete callbacks, so the sections differ only
        // in the data they get. They are built here, before onViewCreated attaches them to the
        // lists.
        personalAdapter = CompilationAdapter(
            { navigateToDetailCompilationFragment(it) },
            { deleteCompilation(it) }
        )

        defaultAdapter = CompilationAdapter(
            { navigateToDetailCompilationFragment(it) },
            { deleteCompilation(it) }
        )

        proposedAdapter = CompilationAdapter(
            { navigateToDetailCompilationFragment(it) },
            { deleteCompilation(it) }
        )

        progressDialog = ProgressDialogFragment.newInstance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dragging this image moves the whole dialog root view by translationY, so the dialog
        // follows the finger.
        ivСompilation.setOnTouchListener(DialogSwipeListener(
            onMove = { translationY ->
                view.translationY = translationY
                view.invalidate()
                if (translationY >= view.height) {
                    dismiss()
                }
                ivСompilation.hideKeyboard()
            },
            onUp = {
                // Dismiss when dragged past half of the height, otherwise snap back
                if (view.height / view.translationY < 2) {
                    // Int height divided by Float translation gives a Float ratio. With height
                    // 800, a drag of 500 gives 1.6, which dismisses, while a drag of 300 gives
                    // about 2.67, which snaps back. With no drag, 800 / 0f is Infinity, which also
                    // snaps back.
                    dismiss()
                } else {
                    // Animates the view back to its resting position over 200 ms.
                    view.animate().setDuration(200).translationY(0f).start()
                }
                ivСompilation.hideKeyboard()
            }
        ))

        rv_compilation_personal.adapter = personalAdapter
        rv_compilation_default.adapter = defaultAdapter
        rv_compilation_proposed.adapter = proposedAdapter

        iv_add_compilation.setOnClickListener {
            findNavController().navigate(CompilationDialogFragmentDirections.actionCompilationDialogFragmentToAddCompilationFragment())
        }

        observeModel()
    }

    private fun observeModel() {
        // The overlay background and the animation view are shown and hidden together.
        model.progress.observe(viewLifecycleOwner) {
            if (it) {
                v_background_progress.visible()
                lav_progress.visible()
            } else {
                v_background_progress.gone()
                lav_progress.gone()
            }
        }
        // A null or empty list hides the header and the list, so no empty section is shown. The
        // adapter only gets new items when the list is non-empty.
        model.personalCompilations.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                tv_compilation_header_personal.visible()
                rv_compilation_personal.visible()
                personalAdapter.items = it
            } else {
                tv_compilation_header_personal.gone()
                rv_compilation_personal.gone()
            }
        }
        model.proposedCompilations.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                tv_compilation_header_proposed.visible()
                rv_compilation_proposed.visible()
                proposedAdapter.items = it
            } else {
                tv_compilation_header_proposed.gone()
                rv_compilation_proposed.gone()
            }
        }
        model.defaultCompilations.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                tv_compilation_header_default.visible()
                rv_compilation_default.visible()
                defaultAdapter.items = it
            } else {
                tv_compilation_header_default.gone()
                rv_compilation_default.gone()
            }
        }
    }

    /**
     * Copies the item's id, name, group, removable flag and uuid into the navigation action as
     * detail screen arguments.
     */
    private fun navigateToDetailCompilationFragment(compilation: CompilationSimpleModel) {
        val action =
            CompilationDialogFragmentDirections.actionCompilationDialogFragmentToDetailCompilationFragment()
        action.compilationId = compilation.id
        action.name = compilation.name
        action.group = compilation.group
        action.removable = compilation.removable
        action.uuid = compilation.uuid
        findNavController().navigate(action)
    }

    /**
     * Receives an Int id from the adapter's delete callback and passes it straight to the view
     * model.
     */
    private fun deleteCompilation(compilationId: Int) {
        model.deleteCompilation(compilationId)
    }
}
