/*
 * Shows compilations in a RecyclerView. Each row has a name, a tappable area and a remove control
 * inside a swipe layout. Assigning items passes the old and new lists to autoNotify, which uses id
 * equality as the row identity check. Taps and removals go to the two callbacks passed in, so the
 * adapter never changes its own data.
 */
package com.brisavel.sabotage.ui.compilation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ext.autoNotify
import kotlinx.android.synthetic.main.item_compilation.view.*
import kotlin.properties.Delegates

class CompilationAdapter(
    private val navigateToAddCompilationFragment: (CompilationSimpleModel) -> Unit,
    private val deleteCompilation: (Int) -> Unit
) : RecyclerView.Adapter<CompilationAdapter.CompilationViewHolder>() {

  /**
   * Assign a new list rather than mutating the old one, because only reassignment triggers the
   * notify step. Rows are matched by id alone.
   */
  var items: List<CompilationSimpleModel> by Delegates.observable(emptyList()) { _, old, new ->
    autoNotify(old, new) { o, n -> o.id == n.id }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompilationViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_compilation, parent, false)
    return CompilationViewHolder(view)
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: CompilationViewHolder, position: Int) {
    holder.bind(items[position])
  }


  inner class CompilationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(compilation: CompilationSimpleModel) {
      itemView.apply {
        tvName.text = compilation.name

        flCompilation.setOnClickListener {
          navigateToAddCompilationFragment(compilation)
        }

        // Non-removable compilations lock dragging, so their remove control can't be swiped into
        // view.
        swipeLayout.setLockDrag(!compilation.removable)

        flRemoveCompilation.setOnClickListener {
          // The swipe is closed before the callback runs. The list itself only changes when items
          // is reassigned.
          swipeLayout.close(true)
          deleteCompilation(compilation.id)
        }

      }
    }
  }
}
