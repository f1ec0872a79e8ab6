/*
 * Dagger factory that builds a BiometricManager from the context held by ContextModule and throws
 * if the provided value is null.
 */
package unnamed

import androidx.biometric.BiometricManager
import dagger.internal.Factory
import dagger.internal.Preconditions

internal class BiometricManagerFactory(private val module: ContextModule) : Factory<BiometricManager> {
  public override fun `get`(): BiometricManager {
    val biometricManager = BiometricManager.from(module.context)
    return Preconditions.checkNotNullFromProvides(biometricManager)
  }
}
