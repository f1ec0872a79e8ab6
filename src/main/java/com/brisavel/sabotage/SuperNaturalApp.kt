/*
 * Starts the process-wide services: Firebase and WorkManager only if nothing has set them up yet,
 * then Koin with the data and UI modules. It also holds the logout flag that activities observe.
 */
package com.brisavel.sabotage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.work.Configuration
import androidx.work.WorkManager
import com.brisavel.sabotage.di.dataModule
import com.brisavel.sabotage.di.uiModule
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class SuperNaturalApp : Application() {

    /**
     * Set to true when the session is lost (the token could not be refreshed); the open activity
     * logs out and sets it back to false.
     */
    val shouldLogout = MutableLiveData<Boolean>()

    override fun onCreate() {
        super.onCreate()
        // Firebase reads its options from the google_app_id etc. resources.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        // WorkManager's init provider runs first where the manifests are merged; where it has not
        // run, WorkManager starts here, with this app's process as the one that runs the work.
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().setDefaultProcessName(packageName).build())
        // Koin starts after Firebase and WorkManager, so module definitions built during start
        // find both ready; startKoin may run only once per process.
        startKoin {
            androidContext(this@SuperNaturalApp)
            modules(dataModule, uiModule)
        }
    }
}
