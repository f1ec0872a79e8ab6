/*
 * Backs the edit-compilation screen by running repository calls as Rx streams and turning their
 * results into LiveData and one-shot events. Each call is given the main-thread and IO schedulers,
 * and its subscription is added to compositeDisposable so it is disposed together with the model.
 * compilation carries every loaded value, while productAdded and productSaved are posted once for
 * each success. Only saving and deleting drive the progress indicator.
 */
package com.brisavel.sabotage.ui.compilation.edit

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.compilation.CompilationModel
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class EditCompilationViewModel(
    private val compilationRepository: CompilationRepository,
    private val cartRepository: CartRepository,
    private val mixpanel: MixpanelUtil
) : BaseViewModel() {
    /**
     * Posted on every emission of the load stream, so the screen is refilled each time the
     * repository emits again.
     */
    val compilation = MutableLiveData<CompilationModel>()
    val productAdded = SingleLiveEvent<ProductsResponseItem>()
    val productSaved = SingleLiveEvent<Boolean>()

    fun getCompilationById(compilationId: Int) {
        // An id of 0 loads nothing and leaves compilation without a value.
        if (compilationId == 0) return

        compilationRepository.getCompilationById(compilationId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onNext = {
                    compilation.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

    fun addToCart(product: ProductsResponseItem) {
        // Passes the product's id, supplier, quantity (converted with toInt), booking quantity and
        // price along with a fixed 1; only completion posts the product to productAdded.
        cartRepository.addToCart(product.id, product.supplierId, 1, product.quantity.toInt(), product.bookingQuantity, product.price)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = {},
                onComplete = {
                    productAdded.postValue(product)
                }
            ).addTo(compositeDisposable)
    }

    fun editCompilation(compilationId: Int, title: String, description: String, products: List<SortedProductEntity>) {
        // Saving yields a single result: only success posts productSaved, which the fragment uses
        // to leave the screen, and errors go to errorHandler instead.
        compilationRepository.editCompilation(compilationId, title, description, products)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    productSaved.postValue(true)
                }
            ).addTo(compositeDisposable)
    }

    fun deleteProduct(product: SortedProductEntity, compilationId: Int) {
        // Nothing is posted on success, so any change the screen shows after a deletion has to
        // arrive through the compilation stream.
        compilationRepository.deleteProduct(product, compilationId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }
}
