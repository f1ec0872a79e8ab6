/*
 * Runs the given action when biometric authentication succeeds; error and failure callbacks keep
 * their inherited behavior.
 */
package unnamed

import androidx.biometric.BiometricPrompt

internal class BiometricSuccessCallback(
    private val onSuccess: () -> Unit
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onSuccess()
    }
}
