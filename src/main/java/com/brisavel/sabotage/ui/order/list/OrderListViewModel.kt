/*
 * Chooses at construction, from the stored profile flag, between a B2B pair and a B2C pair of
 * loads, and exposes order results through orderList. In each pair, one subscription posts every
 * emitted list to orderList. The other subscribes only for side effects and drops its values. All
 * subscriptions are added to compositeDisposable from BaseViewModel and send errors to
 * errorHandler, and deleteOrders is also tied to the progress state.
 */
package com.brisavel.sabotage.ui.order.list

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class OrderListViewModel(
    private val orderRepository: OrderRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    /**
     * Filled only by loadCompanyOrders or getOrderB2CList, and each emission replaces the whole
     * list.
     */
    val orderList = MutableLiveData<List<OrderEntity>>()

    private fun loadCompanyOrders() {
        // The company id is read from preferences once, when this method runs, so the subscription
        // keeps that id.
        orderRepository.getOrders(sharedPreferenceRepository.getDefaultCompanyId())
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(
                        onError = errorHandler,
                        onNext = {
                            orderList.postValue(it)
                        }
                )
                .addTo(compositeDisposable)
    }

    private fun getOrderB2CList() {
        orderRepository.getB2cOrders()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(
                        onError = errorHandler,
                        onNext = {
                            orderList.postValue(it)
                        }
                )
                .addTo(compositeDisposable)
    }

    private fun loadMyOrders() {
        // There is no onNext handler, so emitted values are ignored and only errors are observed.
        orderRepository.loadMyOrders()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(
                        onError = errorHandler
                )
                .addTo(compositeDisposable)
    }

    private fun loadMyB2COrders() {
        orderRepository.loadMyB2COrders()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(
                        // errors of this load are not passed to the handler
                        onError = { errorHandler(it) }
                )
                .addTo(compositeDisposable)
    }

    /**
     * Only errors are handled, and withProgress(progress) ties this call to the shared progress
     * state.
     */
    fun deleteOrders(ids: List<String>) {
        orderRepository.deleteOrders(ids)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(
                        onError = errorHandler
                )
                .addTo(compositeDisposable)
    }

    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()

    /**
     * This block is declared after orderList, so that field is set before any load starts. A B2B
     * profile runs loadMyOrders and then loadCompanyOrders; any other profile runs loadMyB2COrders
     * and then getOrderB2CList.
     */
    init {
        if (isB2BProfile()) {
            loadMyOrders()
            loadCompanyOrders()
        } else {
            loadMyB2COrders()
            getOrderB2CList()
        }
    }
}
