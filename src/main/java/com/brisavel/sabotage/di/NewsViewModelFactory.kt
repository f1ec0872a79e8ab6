/*
 * Creates a NewsViewModel for Koin using two dependencies taken from the resolving scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.news.NewsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NewsViewModelFactory :
    Function2<Scope, ParametersHolder, NewsViewModel> {
    /**
     * Positional calls resolve by each constructor parameter's type; the parameters holder goes
     * unread.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NewsViewModel =
        NewsViewModel(
            scope.get(),
            scope.get()
        )
}
