/*
 * Base activity for the app's screens: before the activity is created it picks one of two themes
 * from a stored profile flag and forces a Ukrainian locale, then inflates the subclass layout. It
 * also watches the application's shared logout flag and calls the subclass logout() when the flag
 * turns true.
 */
package com.brisavel.sabotage.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.SuperNaturalApp
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {

    protected abstract fun getLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and locale are set before super.onCreate and setContentView, because the
        // window and the inflated views read them at that point.
        setDefTheme()
        setDefLocalization()
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        (application as? SuperNaturalApp)?.let { superNaturalApp ->
            superNaturalApp.shouldLogout.observe(this, Observer {
                // The flag is reset after logout because a new observer gets the last value, and a
                // flag left true would log it out again.
                if (it) {
                    logout()
                    superNaturalApp.shouldLogout.postValue(false)
                }
            })
        }
    }

    protected abstract fun logout()

    private fun setDefTheme() {
        val context = applicationContext
        if (SharedPreferenceRepository(PreferenceManager.getDefaultSharedPreferences(context)).isB2BProfile()) {
            setTheme(R.style.BTheme)
        } else {
            setTheme(R.style.CTheme)
        }
    }

    private fun setDefLocalization() {
        // The configuration is only rewritten when the language differs, and the country is always
        // set to UA.
        if (resources.configuration.locale.language != "uk") {
            val config = resources.configuration
            config.locale = Locale("uk", "UA")
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
