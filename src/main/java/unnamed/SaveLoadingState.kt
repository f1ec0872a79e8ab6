/*
 * Sets loading state to Option2Loading, then emits one unit event.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal suspend fun PaymentCardViewModel.saveLoadingState() {
    mutableState.value = LoadingState.Option2Loading
    mutableUnitEvents.emit(Unit)
}
