/*
 * Builds the order-list view model for Koin, resolving the order and shared-preference
 * repositories from the current scope in constructor order.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.order.list.OrderListViewModel
import org.koin.core.definition.Definition

val OrderListViewModelDefinition: Definition<OrderListViewModel> = {
    OrderListViewModel(
        get<OrderRepository>(),
        get<SharedPreferenceRepository>()
    )
}
