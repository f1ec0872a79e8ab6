/*
 * Sets the loading state back to idle, then emits a navigation error command reporting an empty
 * Google Pay token.
 */
package unnamed

import androidx.lifecycle._navEventFlow
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.util.LoadingState

internal suspend fun PaymentCardViewModel.publishGooglePayError() {
    mutableState.value = LoadingState.Idle
    _navEventFlow.emit(
        NavCommand.Error(
            SdkException(2008, "GooglePay token can not be empty.")
        )
    )
}
