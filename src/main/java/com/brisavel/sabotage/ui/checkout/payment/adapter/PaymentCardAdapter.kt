/*
 * Shows saved payment cards in a RecyclerView, with GPay entries as a separate row type that gets
 * no binding. The adapter tracks one selected position, redraws the old and new rows when it
 * moves, and reports the new card through onCardSelected. Card rows show the grouped mask, a
 * selection background, a save checkbox and an info icon, whose events go out through the
 * constructor callbacks. Replacing items refreshes every row but keeps the selected index.
 */
package com.brisavel.sabotage.ui.checkout.payment.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.payment.CardEntity
import kotlinx.android.synthetic.main.item_payment_card.view.*

class PaymentCardAdapter(
    private val onCardSelected: (card: CardEntity) -> Unit,
    private val onCardSaveUnchecked: (card: CardEntity) -> Unit,
    private val onClickInfo: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Ordinals serve as view type ints (GPAY 0, CARD 1), used the same way in getItemViewType and
    // onCreateViewHolder.
    private enum class PaymentCardType { GPAY, CARD }

    // Any new list redraws all rows; selectedIndex is not reset, so it must still be in range for
    // the new list.
    var items: List<CardEntity> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Starts at the first row, so the first card counts as selected before any tap.
    private var selectedIndex = 0

    init {
        setHasStableIds(true)
    }

    // Stable ids come from each card's hashCode, so a row keeps its id only while that hash stays
    // the same.
    override fun getItemId(position: Int) = items[position].hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PaymentCardType.GPAY.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_card_gpay, parent, false)

            PaymentCardGpayViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_card, parent, false)

            PaymentCardViewHolder(view)
        }
    }

    // Only card rows are bound; GPay rows keep their inflated layout as is.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PaymentCardViewHolder)?.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position].isGpay) PaymentCardType.GPAY.ordinal else PaymentCardType.CARD.ordinal

    // Example: with row 0 selected, updateSelected(2) rebinds rows 0 and 2 and reports items[2];
    // choosing the row that is already selected does nothing and fires no callback.
    fun updateSelected(position: Int) {
        if (selectedIndex == position) return

        val previousIndex = selectedIndex
        selectedIndex = position

        notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)

        onCardSelected(items[selectedIndex])
    }

    // items must be non-empty, since selectedIndex is read without a bounds check and an empty
    // list throws IndexOutOfBoundsException.
    fun getSelectedCard(): CardEntity =
        items[selectedIndex]

    inner class PaymentCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(card: CardEntity) {
            // Groups the mask in fours, e.g. "1234567812345678" becomes "1234 5678 1234 5678".
            itemView.tv_payment_card_number.text = card.mask.chunked(4).joinToString(" ")

            // The background depends on whether this row is the adapter's selected position.
            if (selectedIndex == adapterPosition)
                itemView.cl_payment_card_root.setBackgroundResource(R.drawable.bg_payment_card_active)
            else itemView.cl_payment_card_root.setBackgroundResource(R.drawable.bg_payment_card_inactive)

            // помогает отвязать старый лисенер
            itemView.cb_payment_card_save.setOnCheckedChangeListener(null)

            // Set only after the listener is cleared, so this assignment cannot fire the listener
            // left from the card this view showed before.
            itemView.cb_payment_card_save.isChecked = card.save

            // Checking only stores save on the card. Unchecking a card whose mask differs from the
            // fixed value re-checks the box and leaves the change to onCardSaveUnchecked. For that
            // mask, the box stays unchecked and card.save is set to false.
            itemView.cb_payment_card_save.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    card.save = isChecked
                } else if (card.mask != "\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425") {
                    // Re-checking fires this listener again with true, which stores save = true
                    // before onCardSaveUnchecked runs.
                    buttonView.isChecked = true
                    onCardSaveUnchecked(card)
                } else {
                    card.save = isChecked
                }
            }

            // The info icon passes no card; it only signals onClickInfo.
            itemView.iv_payment_card_info.setOnClickListener {
                onClickInfo()
            }
        }
    }

    // Holds the inflated GPay view only; nothing is bound to it.
    inner class PaymentCardGpayViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
