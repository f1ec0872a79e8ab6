/*
 * Base view model: it exposes one-shot progress and error events and a disposable container. Its
 * error handler for Rx subscriptions turns a throwable into a message. Subscriptions added to the
 * container are disposed when the view model is cleared.
 */
package com.brisavel.sabotage.ui.base

import androidx.lifecycle.ViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.CompositeDisposable
import java.io.EOFException

abstract class BaseViewModel : ViewModel() {

    /**
     * JvmName renames the generated getters so they do not clash on the JVM with the explicit
     * getProgress(), getCompositeDisposable() and getErrorHandler() below.
     */
    @get:JvmName("progressEvent")
    val progress = SingleLiveEvent<Boolean>()

    val errorMessage = SingleLiveEvent<String>()

    @get:JvmName("disposables")
    val compositeDisposable = CompositeDisposable()

    /**
     * The message is chosen in order: the HTTP response message, then the exception message, then
     * fallback text with the HTTP code, which is null for non-HTTP errors. An EOFException only
     * stops the progress and is logged, with no message.
     */
    @get:JvmName("errorHandlerValue")
    val errorHandler: (throwable: Throwable) -> Unit = {
        progress.postValue(false)
        it.printStackTrace()
        if (it !is EOFException) {
            errorMessage.postValue(
                (it as? HttpException)?.response()?.message()
                    ?: it.message ?: "Невідома помилка ${(it as? HttpException)?.response()?.code()}!"
            )
        }
    }

    fun getProgress() = progress

    fun getCompositeDisposable() = compositeDisposable

    fun getErrorHandler() = errorHandler

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the subscriptions but leaves the container usable.
        compositeDisposable.clear()
    }
}
