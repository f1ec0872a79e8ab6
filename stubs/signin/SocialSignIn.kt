// Stand-in for Google sign-in's account chooser and Facebook login (no Google Play services, Facebook app or Facebook site here): they answer the app's sign-in with the account that a run or test names, or with a cancel when none is named; Facebook's Graph answers the profile request ("me") from that account.
package com.brisavel.stubs.signin

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import androidx.test.platform.app.InstrumentationRegistry
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.Status
import org.json.JSONObject
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object SocialSignIn {
    class Account(val id: String, val name: String, val email: String)

    /** The account Google's chooser answers with; null: the user cancels. */
    @Volatile var google: Account? = null

    /** The account Facebook's login answers with; null: the user cancels. */
    @Volatile var facebook: Account? = null

    /**
     * Robolectric starts no activity the app starts: an activity monitor of this test's instrumentation answers the
     * sign-in activities in their place (their results reach the app as a device's would).
     */
    fun install() {
        InstrumentationRegistry.getInstrumentation().addMonitor(object : Instrumentation.ActivityMonitor() {
            override fun onStartActivity(intent: Intent) = when (intent.component?.className) {
                SignInHubActivity::class.java.name -> googleChooser()
                FacebookActivity::class.java.name -> facebookLogin(intent)
                else -> null
            }
        })
        graph
    }

    /** What the sign-in activity gives back once Play services' chooser is done (GoogleSignIn.getSignedInAccountFromIntent reads it). */
    private fun googleChooser(): Instrumentation.ActivityResult {
        val a = google ?: return Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
            Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        // id, id token, e-mail, display name, given and family name, photo, expiry (s), obfuscated id, granted scopes
        val account = GoogleSignInAccount.zaa(a.id, null, a.email, a.name, null, null, null, 0L, a.id, emptySet<Any>())
        return Instrumentation.ActivityResult(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
    }

    /** What FacebookActivity gives back: the login request's outcome, a token of the account with the permissions asked. */
    private fun facebookLogin(intent: Intent): Instrumentation.ActivityResult {
        val request = intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!
            .apply { classLoader = LoginClient.Request::class.java.classLoader }
            .getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        val a = facebook ?: return Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
            Intent().putExtra(FACEBOOK_RESULT, LoginClient.Result.createCancelResult(request, "User canceled log in.")))
        val token = AccessToken(tokenOf(a), request.applicationId, a.id, request.permissions, null, null,
            AccessTokenSource.WEB_VIEW, null, null, null)
        return Instrumentation.ActivityResult(Activity.RESULT_OK,
            Intent().putExtra(FACEBOOK_RESULT, LoginClient.Result.createTokenResult(request, token)))
    }

    private fun tokenOf(a: Account) = "fb-token-${a.id}"

    /** LoginFragment's result key (internal to the SDK), under which LoginManager reads the outcome. */
    private const val FACEBOOK_RESULT = "com.facebook.LoginFragment:Result"

    /**
     * The Graph's base URL is https://graph.<domain>, which no setting of the SDK points at a plain local server (nor
     * does the JDK's HttpURLConnection send the SDK's chunked GET): https URLs go through this handler, which answers
     * "me" asked with the named account's token and hands the rest to the JDK's own handler (installed once a JVM).
     */
    private val graph: Unit by lazy {
        val jdk = URL("https://localhost/")   // made before the factory, so it keeps the JDK's handler
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection {
                    val a = facebook?.takeIf { u.host.startsWith("graph.") && u.path.endsWith("/me") &&
                        "access_token=${tokenOf(it)}" in u.query.orEmpty() }
                    return if (a == null) URL(jdk, u.toExternalForm()).openConnection() else Me(u, a)
                }
            }
        }
    }

    /** The Graph's answer to "me": the account's id, name and e-mail. */
    private class Me(url: URL, a: Account) : HttpURLConnection(url) {
        /**
         * The body holds id, name and e-mail whatever the query's fields parameter asks for,
         * whereas the Graph API returns just the fields named there.
         */
        private val body = JSONObject().put("id", a.id).put("name", a.name).put("email", a.email).toString()
        override fun connect() { connected = true }
        override fun disconnect() = Unit
        override fun usingProxy() = false
        override fun getResponseCode() = HTTP_OK
        override fun getContentType() = "application/json; charset=UTF-8"
        override fun getInputStream(): InputStream = body.byteInputStream()
    }
}
