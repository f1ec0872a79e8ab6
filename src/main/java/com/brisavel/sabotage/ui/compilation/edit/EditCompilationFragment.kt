/*
 * Shows a compilation's products in an editable list that can be reordered by dragging, and saves
 * the edited title, description and order through EditCompilationViewModel. The adapter is built
 * in onCreate from the navigation arguments. onViewCreated then attaches it to the RecyclerView
 * and an ItemTouchHelper, requests the compilation and starts observing. Loaded data fills the
 * adapter, the save button sends the adapter's current state back, and the productSaved event pops
 * the back stack.
 */
package com.brisavel.sabotage.ui.compilation.edit

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditCompilationFragment : BaseFragment() {
    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_edit_compilation

    private val model by viewModel<EditCompilationViewModel>()
    private val args by navArgs<EditCompilationFragmentArgs>()
    private lateinit var adapter: EditCompilationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate rather than with the view, so the same adapter and the items it holds
        // survive view recreation; args.removable is passed straight through to it.
        adapter = EditCompilationAdapter(this::addToCart, this::deleteProduct, args.removable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { findNavController().popBackStack() }

        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Sends whatever the adapter holds at click time, including any order changed by
            // dragging, so row edits must already be reflected in adapter.items, title and
            // description.
            model.editCompilation(args.compilationId, adapter.title, adapter.description, adapter.items)
        }

        with(requireView().findViewById<RecyclerView>(R.id.rvProductsEdit)) {
            setHasFixedSize(true)
            // The qualified reference is needed because inside with() the bare name adapter
            // resolves to the RecyclerView's own adapter property.
            adapter = this@EditCompilationFragment.adapter
        }

        val callback = DragManageAdapter(adapter, 3)
        ItemTouchHelper(callback).also { touchHelper ->
            touchHelper.attachToRecyclerView(requireView().findViewById(R.id.rvProductsEdit))
        }

        // Loading is requested before the observers are attached, which works because a value
        // already set on the compilation LiveData is still delivered when observation starts.
        model.getCompilationById(args.compilationId)

        observeModel()
    }

    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner, Observer(this::showProgressBar))
        model.compilation.observe(viewLifecycleOwner, Observer {
            val compEntity = it.compilationEntity
            // Copied into a new ArrayList so reordering inside the adapter does not change the
            // list held by the emitted model.
            adapter.items = ArrayList(it.listOfSortedProducts)
            // A missing compilation entity leaves both fields as empty strings instead of null.
            adapter.title = compEntity?.name ?: ""
            adapter.description = compEntity?.description ?: ""
        })

        model.productSaved.observe(viewLifecycleOwner, Observer { findNavController().popBackStack() })
    }

    internal fun addToCart(product: ProductsResponseItem) {
        model.addToCart(product)
    }

    internal fun deleteProduct(product: SortedProductEntity) {
        model.deleteProduct(product, args.compilationId)
    }
}
