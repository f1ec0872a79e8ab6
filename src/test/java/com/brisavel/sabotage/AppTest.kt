package com.brisavel.sabotage

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.ui.splash.SplashActivity
import com.brisavel.stubs.backend.BackendStandIn
import com.brisavel.stubs.signin.SocialSignIn
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Base of the tests: the program started as its users start it, from SuperNaturalApp and the
 * launcher's SplashActivity, talking over HTTP to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        @JvmStatic @BeforeClass fun startBackend() { System.setProperty("sabotage.backend", BackendStandIn.start()) }
        @JvmStatic @AfterClass fun stopBackend() = BackendStandIn.stop()
    }

    @After fun stopApp() = stopKoin()

    /** Splash to the main screen, as the launcher starts the app. */
    fun startApp(): MainActivity {
        // A device has an ANDROID_ID (the app asks the backend for a guest token with it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        // A device online has a network with internet access; Robolectric's has no capabilities.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Robolectric installs no content provider of the manifest; Facebook's starts its SDK, as on a device.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.brisavel.sabotage.FacebookInitProvider")
        // Google's account chooser and Facebook's login answer with the accounts a test names.
        SocialSignIn.install()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next: Intent = waitFor { shadowOf(splash).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Runs the main looper (and its clock) until [get] gives a value that isn't null or false. */
    fun <T : Any> waitFor(seconds: Long = 15, get: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val value = get()
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) throw AssertionError("the app did not get there in $seconds s")
            Thread.sleep(20)
        }
    }
}
