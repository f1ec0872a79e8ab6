package com.brisavel.sabotage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.di.dataModule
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
        startKoin {
            androidContext(this@SuperNaturalApp)
            modules(dataModule)
        }
    }
}
