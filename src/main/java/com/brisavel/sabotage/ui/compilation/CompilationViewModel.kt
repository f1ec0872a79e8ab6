/*
 * Holds the personal, proposed and default compilation lists. On creation it asks the repository
 * to load each group. It then subscribes to three repository streams, maps each emission to
 * CompilationSimpleModel and posts it to the matching SingleLiveEvent. Deletion also goes through
 * the repository, and this class never edits the posted lists, so any change must arrive through
 * those streams. Every subscription joins compositeDisposable, and every error goes to
 * errorHandler.
 */
package com.brisavel.sabotage.ui.compilation

import com.brisavel.sabotage.data.mappers.mapToSimpleModel
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CompilationViewModel(
  private val compilationRepository: CompilationRepository
) : BaseViewModel() {

  /**
   * SingleLiveEvent fields are filled with postValue, which works from the io threads the
   * subscribers may run on.
   */
  val personalCompilations = SingleLiveEvent<List<CompilationSimpleModel>>()
  val proposedCompilations = SingleLiveEvent<List<CompilationSimpleModel>>()
  val defaultCompilations = SingleLiveEvent<List<CompilationSimpleModel>>()

  /**
   * The get* calls are subscribed with onNext, so they can emit more than once. Their first
   * emission may come before or after the loads above finish.
   */
  init {
    loadCompilationByGroup("personal")
    loadCompilationByGroup("proposed")
    loadCompilationByGroup("default")

    loadPersonalCompilations()
    loadProposedCompilations()
    loadDefaultCompilations()
  }


  /**
   * Loads the compilations of the given group through the repository
   */
  private fun loadCompilationByGroup(group: String) {
    // Only progress and errors are observed here. Loaded data reaches the UI through the get*
    // streams, not through this call.
    compilationRepository.loadCompilationsByGroup(group)
        .withSchedulers(Schedulers.io(), Schedulers.io())
        .withProgress(progress)
        .subscribeBy(onError = { errorHandler(it) })
        .addTo(compositeDisposable)
  }

  private fun loadPersonalCompilations() {
    compilationRepository.getPersonalCompilations("personal")
        .withSchedulers(Schedulers.io(), Schedulers.io())
        .subscribeBy(onError = { errorHandler(it) }, onNext = {
          personalCompilations.postValue(it.map { model -> model.mapToSimpleModel() })
        })
        .addTo(compositeDisposable)
  }

  private fun loadProposedCompilations() {
    compilationRepository.getProposedCompilations("proposed")
        .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
        .subscribeBy(onError = { errorHandler(it) }, onNext = {
          proposedCompilations.postValue(it.map { model -> model.mapToSimpleModel() })
        })
        .addTo(compositeDisposable)
  }

  private fun loadDefaultCompilations() {
    compilationRepository.getDefaultCompilations("default")
        .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
        .subscribeBy(onError = { errorHandler(it) }, onNext = {
          defaultCompilations.postValue(it.map { model -> model.mapToSimpleModel() })
        })
        .addTo(compositeDisposable)
  }

  /**
   * The id comes from the adapter's remove button. Progress is shown while deleting, and the lists
   * are not touched here.
   */
  fun deleteCompilation(compilationId: Int) {
    compilationRepository.deleteCompilationById(compilationId)
        .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
        .withProgress(progress)
        .subscribeBy(onError = { errorHandler(it) })
        .addTo(compositeDisposable)
  }

}
