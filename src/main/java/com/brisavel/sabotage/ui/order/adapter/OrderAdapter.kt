/*
 * Shows a list of orders in a RecyclerView, with ListAdapter comparing submitted lists through
 * OrderDiffCallback. onCreateViewHolder inflates one item_order row, and onBindViewHolder hands
 * that position's OrderEntity to OrderViewHolder.bind, which fills the row. Binding wires the
 * three constructor callbacks to the row's click targets, then sets status, number, payment,
 * delivery and schedule views. isB2BProfile is fixed for the adapter's lifetime and picks a branch
 * for the number, sommelier, payment and delivery-sum views. Offline orders take their own branch
 * for status, location and schedule.
 */
package com.brisavel.sabotage.ui.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.order.DeliveryType
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.ext.toDateMonthFullNumber
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.TimeUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.extension.visible
import kotlinx.android.synthetic.main.item_order.view.*

class OrderAdapter(
    private val onOrderClick: (order: OrderEntity) -> Unit,
    private val deleteOrder: (String) -> Unit,
    private val deleteOrderWithCross: (String) -> Unit,
    private val isB2BProfile: Boolean
) : ListAdapter<OrderEntity, OrderAdapter.OrderViewHolder>(OrderDiffCallback()) {

    /**
     * Order inner view holder class
     *
     * @param itemView inherited view element instance
     */
    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Method that sets values for view elements
         */
        fun bind(order: OrderEntity) {
            // Rows are recycled, so most views here are set in both branches of each condition to
            // clear what the previous order left behind.
            with(itemView) {
                flOrderWrapper.setOnClickListener { onOrderClick(order) }
                // Closes the swipe layout first, then passes the order id as a string to
                // deleteOrder; iv_delete passes the same string to deleteOrderWithCross without
                // touching the swipe layout.
                flRemoveOrder.setOnClickListener {
                    swipeLayout.close(true)
                    deleteOrder(order.id.toString())
                }
                iv_delete.setOnClickListener {
                    deleteOrderWithCross(order.id.toString())
                }

                // Status is compared ignoring case, so "CANCELLED" also hides the timeline. For
                // offline orders this result is overridden just below, where the timeline is
                // always hidden.
                if (order.status.equals("cancelled", true)
                    || order.status.equals("CreditControl", true)
                ) {
                    cl_timeline.gone()
                } else {
                    cl_timeline.visible()
                }

                // Offline orders hide the suppliers, timeline and delivery-sum views and show a
                // fixed status string instead of one mapped from the status.
                if (order.isOfflineOrder) {
                    tv_suppliers_label.gone()
                    rv_suppliers.gone()
                    cl_timeline.gone()
                    iv_delivery_sum.gone()
                    text_delivery_sum.gone()
                    text_order_status.text = itemView.context.getString(R.string.text_sbtg_garage)
                } else {
                    tv_suppliers_label.visible()
                    rv_suppliers.visible()
                    iv_delivery_sum.visible()
                    text_delivery_sum.visible()
                    // All five progress images are hidden first, so exactly one is made visible
                    // below even when the row previously showed another order.
                    image_bottles_0.gone()
                    image_bottles_25.gone()
                    image_bottles_50.gone()
                    image_bottles_75.gone()
                    image_bottles_100.gone()

                    // Both sides are lowercased, so matching ignores case: "ReadyToDispatch"
                    // becomes "readytodispatch" and selects image_bottles_75. Any status not
                    // listed, including cancelled and CreditControl, falls back to
                    // image_bottles_0.
                    val imageOfOrderStatus: ImageView = when (order.status.toLowerCase()) {
                        "new".toLowerCase() -> image_bottles_0
                        "Unpaid".toLowerCase() -> image_bottles_0
                        "waitingForProcessing".toLowerCase() -> image_bottles_25
                        "processing".toLowerCase() -> image_bottles_50
                        "clarificationNeeded".toLowerCase() -> image_bottles_50
                        "readyToDispatch".toLowerCase() -> image_bottles_75
                        "onItsWay".toLowerCase() -> image_bottles_75
                        "done".toLowerCase() -> image_bottles_100
                        else -> image_bottles_0
                    }

                    imageOfOrderStatus.visible()

                    // A new supplier adapter is built on every bind from this order's suppliers.
                    // Nested scrolling is turned off so the inner list does not scroll on its own
                    // inside the outer list.
                    val adapter = OrderSupplierAdapter()
                    adapter.items = order.suppliers
                    rv_suppliers.isNestedScrollingEnabled = false
                    rv_suppliers.adapter = adapter

                    // Uses the same lowercased matching as the image; any status not listed shows
                    // the unknown-status string.
                    text_order_status.text = itemView.context.getString(
                        when (order.status.toLowerCase()) {
                            "new".toLowerCase() -> R.string.text_order_status_new
                            "Unpaid".toLowerCase() -> R.string.text_order_status_unpaid
                            "waitingForProcessing".toLowerCase() -> R.string.text_order_status_waiting_for_processing
                            "processing".toLowerCase() -> R.string.text_order_status_processing
                            "clarificationNeeded".toLowerCase() -> R.string.text_order_status_clarification_needed
                            "readyToDispatch".toLowerCase() -> R.string.text_order_status_ready_to_dispatch
                            "cancelled".toLowerCase() -> R.string.text_order_status_cancelled
                            "CreditControl".toLowerCase() -> R.string.text_order_status_locked
                            "onItsWay".toLowerCase() -> R.string.text_order_status_on_its_way
                            "done".toLowerCase() -> R.string.text_order_status_done
                            else -> R.string.text_order_status_unknown
                        }
                    )
                }
                // B2B profiles always show number, or an empty string when it is null. Other
                // profiles fall back to orderGroupId when number is null or empty, for example
                // number "" with orderGroupId "G1" shows "G1".
                text_order_number.text = itemView.context.getString(R.string.text_order_number).format(
                    if (isB2BProfile) order.number.orEmpty()
                    else if (order.number.isNullOrEmpty()) order.orderGroupId.orEmpty()
                    else order.number.orEmpty()
                )

                // For B2B the sommelier line is filled with creatorName capitalized; other
                // profiles hide it.
                if (isB2BProfile) {
                    val orderSommelier = itemView.context.getString(R.string.text_order_sommelier)
                    tv_order_sommelier.text = String.format(orderSommelier, order.creatorName.capitalize())
                } else {
                    tv_order_sommelier.visibility = View.GONE
                }

                // B2B chooses the prepayment or postpayment label from the prepayment flag and
                // formats amount. Non-B2B offline orders show the postpayment label, and all
                // remaining orders show the plain sum label; both of these format total.
                if (isB2BProfile) {
                    text_payment.text = itemView.context.getString(
                        if (order.prepayment) R.string.text_prepayment
                        else R.string.text_postpayment
                    ).format(StringUtil.formatPrice(order.amount))
                } else if (order.isOfflineOrder) {
                    text_payment.text = itemView.context.getString(R.string.text_postpayment).format(StringUtil.formatPrice(order.total))
                } else {
                    text_payment.text = itemView.context.getString(R.string.text_sum).format(StringUtil.formatPrice(order.total))
                }

                // The schedule group is visible only for Kyiv delivery and pickup, whether or not
                // the order is offline.
                group_schedule.setVisibility((order.deliveryType == DeliveryType.KYIV_DELIVERY || order.deliveryType == DeliveryType.PICKUP))

                // Offline orders show displayableDelivery as-is and the creation time as the
                // schedule.
                if (order.isOfflineOrder) {
                    text_location.text = order.displayableDelivery
                    text_schedule.text = TimeUtil.getFormattedDateTime(order.created)
                } else {
                    text_location.text = itemView.context.getString(R.string.text_delivery).format(
                        itemView.context.getString(
                            when (order.deliveryType) {
                                DeliveryType.KYIV_DELIVERY -> R.string.text_kyiv_delivery
                                DeliveryType.UKRAINE_DELIVERY -> R.string.text_ukraine_delivery
                                DeliveryType.NP_DELIVERY,
                                DeliveryType.NP_DEPT -> R.string.text_np_delivery
                                DeliveryType.PICKUP -> R.string.text_pickup
                            }

                        ), order.displayableDelivery
                    )
                    // When receivingTime is null, text_schedule is cleared.
                    if (order.receivingTime != null) {
                        // Fills the format's slots in order: the date formatted by
                        // toDateMonthFullNumber, then the from and to times.
                        text_schedule.text = itemView.context.getString(R.string.text_schedule)
                            .format(
                                order.receivingTime?.date?.toDateMonthFullNumber(),
                                order.receivingTime?.from,
                                order.receivingTime?.to
                            )
                    } else {
                        text_schedule.text = ""
                    }
                }

                // B2B hides the delivery-sum views. Other profiles format deliveryInfo.price, or
                // 0.00 when deliveryInfo or its price is null.
                if (isB2BProfile) {
                    iv_delivery_sum.visibility = View.GONE
                    text_delivery_sum.visibility = View.GONE
                } else {
                    val sumOfDelivery: Double = order.deliveryInfo?.price ?: 0.00
                    text_delivery_sum.text = itemView.context.getString(R.string.text_delivery_sum).format(sumOfDelivery)
                }
            }
        }
    }

    // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order, parent, false)
        )
    }

    // getItem reads from the list most recently submitted to the ListAdapter.
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
