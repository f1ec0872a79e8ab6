/*
 * Koin definition that builds MixpanelUtil from the Android Context and
 * SharedPreferenceRepository, both taken from the scope.
 */
package com.brisavel.sabotage.di

import android.content.Context
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.utils.MixpanelUtil
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MixpanelUtilDefinition : Function2<Scope, ParametersHolder, MixpanelUtil> {
    /**
     * Context has to be registered in the container, or scope.get throws when MixpanelUtil is
     * first resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MixpanelUtil =
            MixpanelUtil(
                    context = scope.get<Context>(),
                    sharedPreferenceRepository = scope.get<SharedPreferenceRepository>()
            )
}
