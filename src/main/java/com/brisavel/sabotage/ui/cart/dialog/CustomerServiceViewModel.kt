/*
 * Looks up a supplier by id in SupplierRepository and posts the result to supplierLiveDate.
 * Failures go to the base class's errorHandler, and the request is registered in
 * compositeDisposable.
 */
package com.brisavel.sabotage.ui.cart.dialog

import androidx.lifecycle.MutableLiveData

import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.repository.SupplierRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CustomerServiceViewModel(
    private val supplierRepository: SupplierRepository
) : BaseViewModel() {

    val supplierLiveDate = MutableLiveData<SupplierEntity>()

    fun getSupplierById(supplierId: String) {

        // An empty id returns early, so no request is made and nothing is posted. Observers keep
        // whatever value they had before.
        if (supplierId.isEmpty()) {

            return
        }

        supplierRepository.getSupplierById(supplierId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    supplierLiveDate.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }
}
