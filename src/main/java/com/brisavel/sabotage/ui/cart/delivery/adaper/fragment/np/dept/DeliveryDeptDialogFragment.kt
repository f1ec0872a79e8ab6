/*
 * Shows the departments of one city in a dialog with a search box, using a view model it shares
 * with the parent fragment. After the view is created it asks the model for the city's departments
 * and observes the list, putting each new value into the adapter. Typing filters the model's full
 * list by description. Tapping a row passes that department to the model and closes the dialog.
 * The adapter is created in onCreate so that it exists before onViewCreated attaches it.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.dept

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.np.response.DeptResponse
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The city reference is the key passed to the model's getDepts when the view is created.
 */
class DeliveryDeptDialogFragment(private val cityRef: String): BaseDialogFragment() {

    companion object {
        fun newInstance(cityRef: String) = DeliveryDeptDialogFragment(cityRef)
    }

    // Shared with the parent fragment so the selected department reaches it
    private val model: DeliveryNPViewModel by lazy {
        // Lazy, so it is resolved on first use; requireParentFragment throws if the dialog has no
        // parent fragment.
        requireParentFragment().getViewModel()
    }

    private lateinit var deptAdapter: DeliveryDeptRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        deptAdapter = DeliveryDeptRecyclerAdapter(::onItemClicked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_list_search_items).adapter = deptAdapter

        requireView().findViewById<EditText>(com.brisavel.R.id.et_list_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // Filters the model's full list rather than the adapter's items, so deleting
                // characters widens the result again; if nothing has loaded yet, the result is
                // empty.
                val listNp = model.depts.value ?: listOf()

                // The match is case-sensitive: the query "main" does not match a description
                // containing "Main". A blank query restores the whole list.
                deptAdapter.items = (if (s.isNotBlank()) listNp.filter { it.description.contains(s) } else listNp)
            }
        })

        model.getDepts(cityRef)

        observeModel()
    }

    private fun observeModel() {
        // Each new value replaces the adapter's items, which also discards any filter that was
        // active.
        model.depts.observe(viewLifecycleOwner, {
            deptAdapter.items = it
        })
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_list_search
    }

    override fun setStyle() {
        // The dialog theme follows the profile type the model reports.
        if (model.isB2BProfile())
            setStyle(STYLE_NO_FRAME, R.style.BFadeDialog)
        else
            setStyle(STYLE_NO_FRAME, R.style.CFadeDialog)
    }

    private fun onItemClicked(depResponse: DeptResponse.DeptResponseItem) {
        // The selection is recorded before the dialog closes.
        model.onDeptSelected(depResponse)
        dismiss()
    }


}
