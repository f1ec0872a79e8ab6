/*
 * Shares a dialog-open flag between screens. openCompilation becomes true when the compilation
 * dialog opens and false when it closes; postValue lets any thread call these methods.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.ui.base.BaseViewModel

class CatalogSharedViewModel : BaseViewModel() {

    val openCompilation = MutableLiveData<Boolean>()

    fun setModeDialogOpen(){
        openCompilation.postValue(true)
    }

    fun setModeDialogClose(){
        openCompilation.postValue(false)
    }
}
