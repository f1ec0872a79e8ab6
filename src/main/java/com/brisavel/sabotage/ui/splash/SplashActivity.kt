/*
 * Shows an animated splash image, then after three seconds makes sure a token exists before
 * opening the main screen. If no token is stored, it requests a temporary one using the device's
 * Android ID, and the view model's onTokenLoad event then opens the main screen. If a token is
 * stored, the main screen opens at once. The theme is chosen from the stored profile type.
 */
package com.brisavel.sabotage.ui.splash

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.main.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity: AppCompatActivity() {
    private val viewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so that the chosen theme is in place when
        // the layout is inflated.
        setDefTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.setBackgroundDrawable(null)
        Glide.with(this).asGif().load(R.drawable.bg_splash).into(findViewById<ImageView>(com.brisavel.R.id.splash_gif))

        lifecycleScope.launch {
            delay(3000)
            nextAction()
        }
        observeModel()
    }

    private fun nextAction(){
        if(viewModel.getToken() == null) {
            val deviceId = Settings.Secure.getString(applicationContext?.contentResolver, Settings.Secure.ANDROID_ID)
            viewModel.loadTempToken(deviceId)
        }
        else nextActivity()
    }

    private fun observeModel(){
        viewModel.onTokenLoad.observe(this) {
            nextActivity()
        }
    }

    private fun setDefTheme(){
        if(viewModel.isB2BProfile()) setTheme(R.style.BTheme) else setTheme(R.style.CTheme)
    }

    private fun nextActivity(){
        // CLEAR_TASK combined with NEW_TASK removes the splash from the back stack, so pressing
        // back from the main screen does not return here.
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
        finish()
    }
}
