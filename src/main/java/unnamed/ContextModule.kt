/*
 * Dagger module that holds a Context and provides one StateListener and one BiometricManager per
 * component, each built by a factory given this module.
 */
package unnamed

import android.content.Context
import androidx.biometric.BiometricManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class ContextModule(
@JvmField val context: Context
) {
    @Provides @Singleton
    fun stateListener(): StateListener = StateListenerFactory(this).get() as StateListener

    @Provides @Singleton
    fun biometricManager(): BiometricManager = BiometricManagerFactory(this).get()
}
