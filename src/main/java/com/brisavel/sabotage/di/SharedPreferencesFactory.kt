/*
 * Koin definition function that supplies the application's default SharedPreferences, looked up
 * through a Context taken from the scope.
 */
package com.brisavel.sabotage.di

import android.content.SharedPreferences
import android.preference.PreferenceManager

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferencesFactory : Function2<Scope, ParametersHolder, SharedPreferences> {
    /**
     * scope.get() resolves a Context here, because getDefaultSharedPreferences takes one; it fails
     * if none is registered.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
        scope.get()
    )
}
