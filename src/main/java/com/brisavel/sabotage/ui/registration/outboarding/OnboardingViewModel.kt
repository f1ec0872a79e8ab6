/*
 * Wraps the shared preference repository for the onboarding screen: it reads and toggles the
 * business-profile flag, stores the first-launch flag and exposes cleanStatus as an event for the
 * fragment to observe.
 */
package com.brisavel.sabotage.ui.registration.outboarding

import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent

class OnboardingViewModel(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    val cleanStatus = SingleLiveEvent<Boolean>()

    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()

    /**
     * Reads the current flag and stores its inverse, so true becomes false and false becomes true.
     */
    fun swapProfileType() = sharedPreferenceRepository.saveIsB2BProfile(!isB2BProfile())

    fun saveIsFirstLaunch() = sharedPreferenceRepository.saveIsFirstLaunch()
}
