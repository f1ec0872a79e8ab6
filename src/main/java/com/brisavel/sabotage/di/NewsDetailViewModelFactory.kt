/*
 * Creates a NewsDetailViewModel for Koin from two dependencies resolved in the given scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.news.detail.NewsDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NewsDetailViewModelFactory :
    Function2<Scope, ParametersHolder, NewsDetailViewModel> {
    /**
     * Both arguments are typed by the constructor's parameters; anything passed through the
     * parameters holder is dropped.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NewsDetailViewModel =
        NewsDetailViewModel(
            scope.get(),
            scope.get()
        )
}
