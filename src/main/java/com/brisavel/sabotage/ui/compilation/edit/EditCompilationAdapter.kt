/*
 * Backs the compilation edit list: adapter position 0 is a header bound from titleText and
 * descriptionText, and each position n of 1 or more shows items[n - 1]. The owner supplies the
 * data through items, title and description, and reads the edited text back through title and
 * description. Drag callbacks from DragManageAdapter reorder items in place through onItemMove.
 * Add-to-cart and delete clicks leave through the constructor lambdas; the product is converted
 * with mapToResponse before it goes to the cart.
 */
package com.brisavel.sabotage.ui.compilation.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.mappers.mapToResponse
import kotlinx.android.synthetic.main.item_edit_compilation.view.*
import kotlinx.android.synthetic.main.item_edit_compilation_header.view.*
import java.util.Collections

/**
 * Row 0 edits the compilation's title and description; the product rows below it can be dragged
 * into a new order (see DragManageAdapter) and, for a removable compilation, deleted.
 */
class EditCompilationAdapter(
    private val addToCart: (ProductsResponseItem) -> Unit,
    private val deleteProduct: (SortedProductEntity) -> Unit,
    private val removable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list redraws every row. Drags swap elements inside this same list, so
     * reading items after a drag gives the new order.
     */
    var items: ArrayList<SortedProductEntity> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Typing in the header writes these directly, so the row being edited is not rebound.
    private var titleText = ""
    private var descriptionText = ""

    /**
     * Setting title or description from outside stores the text and rebinds only the header row.
     */
    var title: String
        get() = titleText
        set(value) {
            titleText = value
            notifyItemChanged(0)
        }

    var description: String
        get() = descriptionText
        set(value) {
            descriptionText = value
            notifyItemChanged(0)
        }

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_PRODUCT

    /**
     * The extra row is the header, so an empty product list still shows the header.
     */
    override fun getItemCount() = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.item_edit_compilation_header, parent, false))
        } else {
            ProductViewHolder(inflater.inflate(R.layout.item_edit_compilation, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The product holder subtracts one from the position to skip the header.
        when (holder) {
            is HeaderViewHolder -> holder.bind()
            is ProductViewHolder -> holder.bind(items[position - 1])
        }
    }

    /**
     * Moves a product between two adapter positions; the header row stays first.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Position 0 is the header; refusing a move from or onto it keeps the header first.
        if (fromPosition == 0 || toPosition == 0) return false
        // Adapter positions minus one are list indexes: dragging row 3 onto row 2 swaps items[2]
        // with items[1]. A drag across several rows arrives as a series of such swaps.
        Collections.swap(items, fromPosition - 1, toPosition - 1)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listeners are added once in init rather than in bind, so a recycled header never
            // collects duplicates. They keep the backing fields current while the user types.
            itemView.etEditCompilationName.doAfterTextChanged { titleText = it?.toString() ?: "" }
            itemView.etEditCompilationDescription.doAfterTextChanged { descriptionText = it?.toString() ?: "" }
        }

        fun bind() {
            // setText is called only when the text differs, because it would fire the listeners
            // above and replace the text the user is editing even when nothing changed.
            if (itemView.etEditCompilationName.text.toString() != titleText) itemView.etEditCompilationName.setText(titleText)
            if (itemView.etEditCompilationDescription.text.toString() != descriptionText) {
                itemView.etEditCompilationDescription.setText(descriptionText)
            }
        }
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: SortedProductEntity) = with(itemView) {
            tvEditName.text = product.name
            // The button is enabled only when quantity is above zero and the product is visible;
            // quantity 0, or visible false, disables it.
            btnEditAddToCart.isEnabled = product.quantity > 0 && product.visible
            btnEditAddToCart.setOnClickListener { addToCart(product.mapToResponse()) }
            // The delete icon is hidden on every row when the compilation is not removable; its
            // click listener is still set.
            ivEditDelete.visibility = if (removable) View.VISIBLE else View.GONE
            ivEditDelete.setOnClickListener { deleteProduct(product) }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PRODUCT = 1
    }
}
