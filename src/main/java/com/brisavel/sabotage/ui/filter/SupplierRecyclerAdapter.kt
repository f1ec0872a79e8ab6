/*
 * Lists suppliers as tappable tiles with a photo and a name, and tracks chosen supplier ids in
 * checkedSupplier. Assigning items redraws the list. Each bind first styles the tile from
 * checkedSupplier. It then installs a click handler that flips the id's membership, restyles the
 * tile and asks the adapter to rebind every row. Last, it starts the photo load and sets the name.
 * Because that rebind runs bind again for all rows, the look left after a tap is the one bind
 * picks from the updated membership.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.utils.getColorFromAttr
import kotlinx.android.synthetic.main.item_filter_supplier.view.*

class SupplierRecyclerAdapter : RecyclerView.Adapter<SupplierRecyclerAdapter.SupplierViewHolder>() {

    var items: List<SupplierEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Stores supplier ids, not entities, so two items sharing an id are selected together. The
    // list is not cleared when items changes.
    val checkedSupplier = arrayListOf<String>()

    // A linear search, so each call costs time in proportion to the number of picked suppliers.
    private fun isSupplierChecked(supplierId: String) = checkedSupplier.contains(supplierId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplierViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_supplier, parent, false)
        return SupplierViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SupplierViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class SupplierViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(supplier: SupplierEntity) {
            itemView.run {
                // Checked tiles use the theme's contrast text colour and show the image wrapper.
                // Unchecked ones use a fixed colour resource and hide the wrapper with INVISIBLE,
                // which keeps its space in the layout.
                if (isSupplierChecked(supplier.id)) {
                    cl_item_filter_supplier_root.setBackgroundResource(R.drawable.bg_cb_checked)
                    tv_item_filter_supplier_name.setTextColor(tv_item_filter_supplier_name.context.getColorFromAttr(R.attr.colorContrastText))
                    fl_item_filter_supplier_image_wrapper.visibility = View.VISIBLE
                } else {
                    cl_item_filter_supplier_root.setBackgroundResource(R.drawable.bg_cb_unchecked)
                    tv_item_filter_supplier_name.setTextColor(
                        ContextCompat.getColor(
                            tv_item_filter_supplier_name.context,
                            R.color.colorTextDark
                        )
                    )
                    fl_item_filter_supplier_image_wrapper.visibility = View.INVISIBLE
                }

                // Replaces any listener left from the row's previous item, so a reused view
                // toggles the supplier it now shows.
                this@run.setOnClickListener {
                    if (isSupplierChecked(supplier.id)) {
                        checkedSupplier.remove(supplier.id)
                        cl_item_filter_supplier_root.setBackgroundResource(R.drawable.bg_cb_unchecked)
                        fl_item_filter_supplier_image_wrapper.visibility = View.VISIBLE
                        tv_item_filter_supplier_name.setTextColor(
                            ContextCompat.getColor(
                                tv_item_filter_supplier_name.context,
                                R.color.colorTextDark
                            )
                        )
                    } else {
                        checkedSupplier.add(supplier.id)
                        fl_item_filter_supplier_image_wrapper.visibility = View.INVISIBLE
                        cl_item_filter_supplier_root.setBackgroundResource(R.drawable.bg_cb_checked)
                        tv_item_filter_supplier_name.setTextColor(tv_item_filter_supplier_name.context.getColorFromAttr(R.attr.colorContrastText))
                    }
                    notifyDataSetChanged()
                }

                // The request is tied to the item view. A failed load shows img_placeholder, and
                // DiskCacheStrategy.ALL keeps both the fetched image and the resized image on
                // disk.
                Glide.with(this)
                    .load(supplier.photo)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_item_filter_supplier_image)
                tv_item_filter_supplier_name.text = supplier.name
            }

        }
    }

}
