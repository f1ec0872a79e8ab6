/*
 * Supplies the OkHttpClient to Koin, built by createOkHttpClient from three dependencies resolved
 * from the scope.
 */
package com.brisavel.sabotage.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient {
        // Each scope.get() resolves by the type of its own parameter position, so reordering
        // parameters changes what is requested.
        return createOkHttpClient(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
