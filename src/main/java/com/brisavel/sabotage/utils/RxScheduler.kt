/*
 * Extension helpers that put RxJava Single, Flowable and Completable chains on threads and mirror
 * their activity into a LiveData progress flag. By default the subscription work runs on the io
 * scheduler and results arrive on the Android main thread. The JvmName-ed plain functions give
 * Java callers the same behaviour with explicit schedulers.
 */
package com.brisavel.sabotage.utils

import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.withSchedulers(observeOn: Scheduler = AndroidSchedulers.mainThread(), subscribeOn: Scheduler = Schedulers.io()): Single<T> {
    // subscribeOn acts on the upstream wherever it is placed, so the source runs on subscribeOn
    // while observeOn delivers the results on its own scheduler.
    return this.observeOn(observeOn).subscribeOn(subscribeOn)
}

fun <T> Single<T>.withProgress(progress: MutableLiveData<Boolean>): Single<T> {
    // postValue may be called from any thread; true is posted on subscribe and false after
    // onSuccess or onError reaches downstream, and doAfterTerminate does not run when the chain is
    // disposed.
    return this.doOnSubscribe { progress.postValue(true) }
        .doAfterTerminate { progress.postValue(false) }
}

fun <T> Flowable<T>.withSchedulers(observeOn: Scheduler = AndroidSchedulers.mainThread(), subscribeOn: Scheduler = Schedulers.io()): Flowable<T>
    = this.observeOn(observeOn).subscribeOn(subscribeOn)

fun Completable.withSchedulers(observeOn: Scheduler = AndroidSchedulers.mainThread(), subscribeOn: Scheduler = Schedulers.io()): Completable {
    return this.observeOn(observeOn).subscribeOn(subscribeOn)
}

fun Completable.withProgress(progress: MutableLiveData<Boolean>): Completable {
    // Same progress rule as the Single version: true on subscribe, false after completion or
    // error.
    return this.doOnSubscribe { progress.postValue(true) }
        .doAfterTerminate { progress.postValue(false) }
}

/**
 * These three overloads share one JVM name, and their parameter types keep the signatures apart.
 */
@JvmName("withSchedulersOf")
fun <T> withSchedulers(source: Single<T>, observeOn: Scheduler, subscribeOn: Scheduler): Single<T> =
    source.withSchedulers(observeOn, subscribeOn)

@JvmName("withSchedulersOf")
fun <T> withSchedulers(source: Flowable<T>, observeOn: Scheduler, subscribeOn: Scheduler): Flowable<T> =
    source.withSchedulers(observeOn, subscribeOn)

@JvmName("withSchedulersOf")
fun withSchedulers(source: Completable, observeOn: Scheduler, subscribeOn: Scheduler): Completable =
    source.withSchedulers(observeOn, subscribeOn)
