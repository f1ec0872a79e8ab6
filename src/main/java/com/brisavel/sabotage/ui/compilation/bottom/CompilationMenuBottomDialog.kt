/*
 * A bottom sheet menu for one compilation, built from the name, group and removable flag that
 * newInstance puts into the arguments Bundle. onViewCreated reads them back to fill the title and
 * decide which rows are visible, then wires every row to the matching CompilationMenuListener
 * callback. The listener is looked up on parentFragment at click time, so if the sheet is shown
 * from a host that does not implement it, a click still dismisses the sheet but no callback runs.
 */
package com.brisavel.sabotage.ui.compilation.bottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisavel.sabotage.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The compilation's own menu; each choice goes to the parent fragment as a
 * CompilationMenuListener. Only personal compilations are edited, others are saved as a copy, and
 * only removable ones can be deleted.
 */
class CompilationMenuBottomDialog : BottomSheetDialogFragment() {

    interface CompilationMenuListener {
        fun onAddAllToCart()
        fun onShareCompilation()
        fun onEditCompilation()
        fun onRemoveCompilation()
        fun onSaveCompilation()
    }

    companion object {
        private const val KEY_NAME = "KEY_NAME"
        private const val KEY_GROUP = "KEY_GROUP"
        private const val KEY_REMOVABLE = "KEY_REMOVABLE"

        /**
         * Values travel in the arguments Bundle rather than in constructor fields, so they survive
         * the system recreating the fragment.
         */
        fun newInstance(name: String, group: String, removable: Boolean) = CompilationMenuBottomDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_NAME, name)
                putString(KEY_GROUP, group)
                putBoolean(KEY_REMOVABLE, removable)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_compilation_menu_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing group or missing arguments count as not personal, so Save is shown instead of
        // Edit.
        val personal = arguments?.getString(KEY_GROUP) == "personal"
        view.findViewById<TextView>(R.id.tvCompilationMenuName).text = arguments?.getString(KEY_NAME).orEmpty()
        view.findViewById<ImageView>(R.id.ivCompilationMenuClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.llCompilationMenuEdit).isVisible = personal
        view.findViewById<View>(R.id.llCompilationMenuSave).isVisible = !personal
        // With no arguments the comparison is null == true, which is false, so Remove stays
        // hidden.
        view.findViewById<View>(R.id.llCompilationMenuRemove).isVisible = arguments?.getBoolean(KEY_REMOVABLE) == true

        // Each row id is paired with a function that has a CompilationMenuListener receiver, so
        // one loop gives all five rows the same click handling. A hidden row keeps its listener
        // but cannot be tapped.
        mapOf<Int, CompilationMenuListener.() -> Unit>(
            R.id.llCompilationMenuAddAll to { onAddAllToCart() },
            R.id.llCompilationMenuShare to { onShareCompilation() },
            R.id.llCompilationMenuEdit to { onEditCompilation() },
            R.id.llCompilationMenuSave to { onSaveCompilation() },
            R.id.llCompilationMenuRemove to { onRemoveCompilation() }
        ).forEach { (id, action) ->
            view.findViewById<View>(id).setOnClickListener {
                (parentFragment as? CompilationMenuListener)?.action()
                // Dismissed after every choice, whether or not a listener received it.
                dismiss()
            }
        }
    }
}
