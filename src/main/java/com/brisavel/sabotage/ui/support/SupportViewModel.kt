/*
 * Gives the support screen the stored B2B profile flag, read from the preference repository on
 * every call.
 */
package com.brisavel.sabotage.ui.support

import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel

class SupportViewModel(private val sharedPreferenceRepository: SharedPreferenceRepository) : BaseViewModel() {

    fun isB2BProfile(): Boolean = sharedPreferenceRepository.isB2BProfile()
}
