/*
 * Lists orders and lets the user open or delete them. The view model's `orderList` is sent to an
 * `OrderAdapter`. The adapter gets four things: open, immediate-delete and confirm-delete
 * callbacks, plus the profile's B2B flag. Deleting with the cross first shows
 * `RemoveDialogFragment`, and its confirmation comes back through `onRemoveHistoryItem`. Both
 * delete paths call `deleteOrders` with a one-element list.
 */
package com.brisavel.sabotage.ui.order.list

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.dialogs.RemoveDialogFragment
import com.brisavel.sabotage.ui.order.adapter.OrderAdapter
import com.brisavel.sabotage.ui.order.detail.OrderDetailFragmentArgs
import com.brisavel.sabotage.utils.LinearMarginItemDecoration
import com.brisavel.sabotage.utils.navigation.navigateAnim

import kotlinx.android.synthetic.main.fragment_order_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements `RemoveDialogListener` so the removal dialog has a place to report a confirmed order
 * id.
 */
class OrderListFragment : BaseFragment(), RemoveDialogFragment.RemoveDialogListener {

    private val orderListViewModel: OrderListViewModel by viewModel()

    private lateinit var orderAdapter: OrderAdapter

    override fun getLayout(): Int = R.layout.fragment_order_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is built in `onCreate`, so it lives through view recreation.
        // `isB2BProfile()` is read only once, here.
        orderAdapter =
            OrderAdapter(::openOrder, ::deleteOrder, ::deleteOrderWithCross, orderListViewModel.isB2BProfile())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        button_back.setOnClickListener { findNavController().popBackStack() }

        // The same adapter is attached to each new RecyclerView that `onViewCreated` produces.
        list_orders.adapter = orderAdapter
        list_orders.addItemDecoration(
            LinearMarginItemDecoration(
                resources.getDimensionPixelSize(R.dimen.rv_def_margin)
            )
        )

        // The observer is tied to `viewLifecycleOwner`, so it stops when the view is destroyed
        // even while the fragment lives on.
        orderListViewModel.orderList.observe(viewLifecycleOwner, Observer {
            orderAdapter.submitList(it)
        })

    }

    private fun openOrder(order: OrderEntity) {
        navigateAnim(
            findNavController(), R.id.orderDetailFragment,
            OrderDetailFragmentArgs.Builder(order.id, order.orderGroupId ?: "").build().toBundle()
        )
    }

    /**
     * Deletes at once, with no confirmation.
     */
    private fun deleteOrder(orderId: String) {
        orderListViewModel.deleteOrders(listOf(orderId))
    }

    /**
     * For order "A", this shows the dialog built with "A". Confirming it calls
     * `onRemoveHistoryItem("A")`, which leads to `deleteOrders(listOf("A"))`.
     */
    private fun deleteOrderWithCross(orderId: String) {
        RemoveDialogFragment.newInstance(orderId)
            .show(childFragmentManager, "RemoveDialogFragment")
    }

    /**
     * The order id here is the one given to `RemoveDialogFragment.newInstance`.
     */
    override fun onRemoveHistoryItem(orderId: String) {
        orderListViewModel.deleteOrders(listOf(orderId))
    }
}
