/*
 * Signs the user in or up with a phone number or with a Google or Facebook identity. On the phone
 * path, a nine-digit field and a checked agreement box enable Next. Next sends an OTP through the
 * view model, and the model's completion events navigate to SMS confirmation. On the social path,
 * a provider result fills the shared socialData holder and the model checks whether that id is
 * registered. Known users log in, while new ones first have name and email gathered (Facebook
 * through a Graph request) and are registered, which then also leads to login. Each step starts
 * only when an observer in observeModel sees the model emit the previous step's result, ending
 * with the Firebase token upload and navigation.
 */
package com.brisavel.sabotage.ui.registration.phone

import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.visible
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.fragment_phone_number.*

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhoneNumberFragment : BaseFragment() {
    /**
     * Built once in onCreate and assumed initialized by onDestroy and the Google click handler, so
     * onCreate must run before either.
     */
    private lateinit var googleApiClient: GoogleApiClient
    /**
     * Kept as a field because the Google click handler reuses it to build a client whose signOut
     * clears the previous session.
     */
    private lateinit var googleSignInOptions: GoogleSignInOptions

    override fun getLayout(): Int = R.layout.fragment_phone_number

    private val args: PhoneNumberFragmentArgs by navArgs()
    private val model: PhoneNumberViewModel by viewModel()
    /**
     * One instance serves three places: the callback registration in onCreate, the login call in
     * the Facebook click handler, and onActivityResult. Together they route Facebook's result to
     * the registered callback.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }

    /**
     * Accumulates provider name, user id, name, email, phone and Facebook token across the
     * asynchronous steps, for validateSocial, socialRegistration and socialLogin to read later.
     */
    private val socialData = SocialData()
    /**
     * Stays empty until the model reports an unregistered social user; the token it then holds is
     * forwarded to model.registration.
     */
    private var tempToken = ""
    private val crashlytics = FirebaseCrashlytics.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Builds the Google options and client only once per fragment instance.
        if (!::googleApiClient.isInitialized) {
            googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestId()
                .build()
            googleApiClient = GoogleApiClient.Builder(requireContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build()
        }
        // Registered on the LoginManager singleton with this fragment's callbackManager, so it
        // fires when onActivityResult hands Facebook's result to that manager.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // Only a result carrying a non-empty token proceeds. The user id goes both to
                    // socialData and to the model, and the access token is kept for the later
                    // Graph request in getFbData.
                    if (result?.accessToken != null && !TextUtils.isEmpty(result.accessToken.token)) {
                        val userId = result.accessToken.userId
                        socialData.userId = userId
                        model.saveSocialId(userId)
                        socialData.socialName = "Facebook"
                        socialData.fbAccessToken = result.accessToken
                        validateSocial()
                    } else {
                        showSnackbar(
                            cl_phone_root,
                            getString(R.string.error_social_login),
                            Snackbar.LENGTH_SHORT
                        )
                    }
                }

                override fun onCancel() {
                    // Logging out clears the SDK's current login, so the next tap starts a new
                    // login.
                    LoginManager.getInstance().logOut()
                }

                override fun onError(error: FacebookException) {
                    val socialName = "Facebook"
                    socialData.socialName = socialName
                    val message = error.message
                    val stackTrace = error.printStackTrace()

                    // Reports the failure to sendDataToPanel with success false, tagged with the
                    // provider name and the exception message.
                    sendDataToPanel(false, "$socialName registration error message $message trace $stackTrace")
                    showSnackbar(
                        cl_phone_root,
                        getString(R.string.error_social_login),
                        Snackbar.LENGTH_SHORT
                    )
                    LoginManager.getInstance().logOut()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Navigation arguments decide whether the back button shows and whether the social options
        // are hidden.
        if (args.showBtnBack) {
            button_back.visible()
        }
        if (!args.showSocial) goneSocial()

        setListeners(view)
        observeModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (googleApiClient.isConnected) googleApiClient.disconnect()
    }

    private fun setListeners(view: View) = with(view) {
        button_back.setOnClickListener {
           // A B2B profile is switched to B2C, and the activity is recreated with its intent
           // cleared before the back stack is popped. navigateNext repeats this sequence.
           if (model.isB2BProfile()) {
                model.swapProfileToB2C()
                activity?.intent = null
                activity?.recreate()
           }
            findNavController().popBackStack()
        }
        et_phone_number_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The same condition is computed here and in the checkbox listener, so a change to
                // either input updates Next. For example, eight digits with the box checked leaves
                // it disabled, and a ninth digit enables it.
                b_phone_number_next.isEnabled = et_phone_number_phone.rawText.length == 9
                        && cb_phone_number_agreement.isChecked
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        et_phone_number_phone.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                view.hideKeyboard()
            }
            // Returning false lets the default editor action still run after the keyboard is
            // hidden.
            return@setOnEditorActionListener false
        }

        cb_phone_number_agreement.setOnCheckedChangeListener { _, isChecked ->
            b_phone_number_next.isEnabled = et_phone_number_phone.rawText.length == 9
                    && isChecked
        }
        b_phone_number_next.setOnClickListener {
            // The fixed prefix is prepended to the raw digits, so "501234567" becomes
            // "+380501234567". The model answers through sendComplete or sendCompleteCognito,
            // which drive navigation.
            val phone = "+380${et_phone_number_phone.rawText}"
            socialData.phone = phone
            model.sendOtp(phone)
        }
        tv_terms.setOnClickListener {
            findNavController().navigate(PhoneNumberFragmentDirections.actionPhoneNumberFragmentToTermFragment())
        }

        ll_google.setOnClickListener {
            // Clearing the default account and signing out before launching means the previously
            // chosen Google account is not silently reused.
            if (googleApiClient.isConnected) googleApiClient.clearDefaultAccountAndReconnect()
            GoogleSignIn.getClient(requireContext(), googleSignInOptions)
                .signOut()
            val intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
            // the fragment's: inside with(view) android-all's hidden View.startActivityForResult would take the result
            this@PhoneNumberFragment.startActivityForResult(intent, 102)
        }
        ll_facebook.setOnClickListener {
            // Web-only login with the "rerequest" auth type asks for email and public_profile. The
            // result returns through onActivityResult into callbackManager and then to the
            // callback registered in onCreate.
            LoginManager.getInstance()
                .setLoginBehavior(LoginBehavior.WEB_ONLY)
                .setAuthType("rerequest")
                .logInWithReadPermissions(
                    this@PhoneNumberFragment,
                    callbackManager,
                    arrayListOf("email", "public_profile")
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The code 102 matches the Google launch. Marking the provider first lets fetchSocialData
        // later pick direct registration for it.
        if (requestCode == 102) {
            socialData.socialName = "Google"
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // getResult throws ApiException when sign-in fails or is cancelled. The exception
                // is only recorded to Crashlytics, with no message to the user, and a null account
                // skips validation.
                val result = task.getResult(ApiException::class.java)
                result?.let {
                    socialData.userId = it.id
                    // The model receives an empty string for a missing id, while validateSocial
                    // then shows a snackbar because socialData.userId is null.
                    model.saveSocialId(it.id ?: "")
                    socialData.name = it.displayName
                    socialData.email = it.email
                    validateSocial()
                }
            } catch (e: ApiException) {
                crashlytics.recordException(e)
                crashlytics.log("Google api exception ${e.stackTrace}")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request code, is also passed to callbackManager; that is how
        // Facebook login results reach the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun observeModel() = with(model) {
        progress.observe(viewLifecycleOwner, { showProgressBar(it) })
        errorMessage.observe(viewLifecycleOwner, Observer {
            Log.d("LOG_TAG", "PhoneNumberFragment, observeModel: errorMessage " + it)
            // Known HTTP error texts are replaced by localized messages and return early so the
            // raw text is not shown too. For example, "HTTP 429" shows only the error_http_429
            // string, while any other non-empty text is shown as it is.
            when (it) {
                "HTTP 403 Forbidden", "HTTP 403" -> {
                    val message = resources.getString(R.string.error_http_403)
                    showToast(message)
                    return@Observer
                }
                "HTTP 429" -> {
                    val message = resources.getString(R.string.error_http_429)
                    showToast(message)
                    return@Observer
                }
                "HTTP 503" -> {
                    val message = resources.getString(R.string.error_http_503)
                    showToast(message)
                    return@Observer
                }
            }
            if (!it.isNullOrEmpty()) showToast(it)
        })

        sendComplete.observe(viewLifecycleOwner, {
            // The pair's first value becomes the SMS screen's required argument and the second its
            // code. The cart and sync flags are forwarded from this screen's own arguments.
            val action = PhoneNumberFragmentDirections.actionPhoneNumberFragmentToSmsConfirmFragment(it.first).apply {
                this.setNavigateToCart(args.navigateToCart)
                this.setCode(it.second)
                this.setSync(args.sync)
            }
            findNavController().navigate(action)
        })

        sendCompleteCognito.observe(viewLifecycleOwner, {
            Log.d("LOG_TAG", "PhoneNumberFragment, observeModel: sendCompleteCognito pair " + it)
            val action = PhoneNumberFragmentDirections.actionPhoneNumberFragmentToSmsConfirmFragment(it.first).apply {
                this.setNavigateToCart(args.navigateToCart)
                this.setCode(it.second)
                this.setSync(args.sync)
                // Identical to sendComplete except that the sub flag is set.
                this.setSub(true)
            }
            findNavController().navigate(action)
        })

        validateSocial.observe(viewLifecycleOwner, {
            // A registered id goes straight to login. Otherwise the token is kept for registration
            // and profile data is gathered first.
            if (it.registered) socialLogin()
            else {
                tempToken = it.token
                fetchSocialData()
            }
        })

        onRegistration.observe(viewLifecycleOwner, {
            // Registration success logs in with the same socialData.userId.
            socialLogin()
        })

        onSocialLogin.observe(viewLifecycleOwner, {
            sendFirebaseToken()
        })

        onSendFirebaseToken.observe(viewLifecycleOwner, {
            // Navigation happens only once the model confirms the token upload.
            sendDataToPanel()
            navigateNext()
        })

        onRegistrationError.observe(viewLifecycleOwner, {
            // Registration failures are reported with success false and the model's text.
            sendDataToPanel(false, it)
        })

        navigateToRegistration.observe(viewLifecycleOwner, {
            Log.d("LOG_TAG", "PhoneNumberFragment, observeModel: navigateToRegistration " + it)
            // The two pair values become the name screen's arguments, with Cognito marked true and
            // sync forwarded.
            val action = PhoneNumberFragmentDirections.actionPhoneNumberFragmentToNameFragment(it.first, it.second).apply {
                this.setSync(args.sync)
                this.setCognito(true)
            }
            findNavController().navigate(action)
        })
    }

    /**
     * Reads ANDROID_ID and fetches the messaging token asynchronously, sending both only when the
     * task succeeds and both are non-empty. The model's onSendFirebaseToken emission is what moves
     * the screen on.
     */
    private fun sendFirebaseToken() {
        val deviceId = Settings.Secure.getString(activity?.applicationContext?.contentResolver,
            Settings.Secure.ANDROID_ID)
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful) {
                it.result?.let { token ->
                    if (deviceId.isNotEmpty() && token.isNotEmpty()) model.sendToken(deviceId, token)
                }
            }
        }
    }

    private fun goneSocial() {
        tv_label_social.gone()
        ll_google.gone()
        ll_facebook.gone()
        ll_separator.gone()
    }

    /**
     * An empty or null id shows a snackbar; otherwise the model's answer returns through the
     * validateSocial observer.
     */
    private fun validateSocial() {
        val userId = socialData.userId

        if (userId.isNullOrEmpty()) showSnackbar(
            cl_phone_root,
            getString(R.string.error_social_login_empty_user_id),
            Snackbar.LENGTH_SHORT
        )
        else model.validateSocial(userId)
    }

    private fun fetchSocialData() {
        // Google already supplied name and email from the account, so it registers directly.
        // Facebook needs a Graph request first, and any other provider value does nothing.
        if (socialData.socialName.equals("Google")) {
            socialRegistration()
        } else if (socialData.socialName.equals("Facebook")) {
            getFbData()
        }
    }

    private fun getFbData() {
        // The token is set only in the Facebook onSuccess path, so without it there is nothing to
        // query.
        if (socialData.fbAccessToken == null) {
            showSnackbar(
                cl_phone_root,
                getString(R.string.error_social_login),
                Snackbar.LENGTH_SHORT
            )
            return
        }

        // Both callback overloads copy name and email from the response JSON, using an empty
        // string when the JSON is absent, then continue to socialRegistration.
        val request = GraphRequest.newMeRequest(
            socialData.fbAccessToken,
            object : GraphRequest.Callback, GraphRequest.GraphJSONObjectCallback {
                override fun onCompleted(response: GraphResponse) {
                    socialData.name = response.jsonObject?.optString("name") ?: ""
                    socialData.email = response.jsonObject?.optString("email") ?: ""

                    socialRegistration()
                }

                override fun onCompleted(obj: JSONObject?, response: GraphResponse?) {
                    if (response != null) {
                        socialData.name = response.jsonObject?.optString("name") ?: ""
                        socialData.email = response.jsonObject?.optString("email") ?: ""

                        socialRegistration()
                    }
                }
            }
        )
        val parameters = Bundle()
        // The fields parameter limits the Graph response to id, name and email; the callback runs
        // after executeAsync completes.
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Requires a device id, a name and a user id. For example, a Facebook profile with an empty
     * name yields "" and shows the registration error snackbar instead of calling the model.
     */
    private fun socialRegistration() {
        val deviceId = Settings.Secure.getString(activity?.applicationContext?.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val name = socialData.name ?: ""
        // Holds the user id from whichever provider signed in, Google included.
        val facebookId = socialData.userId ?: ""

        if (deviceId.isNullOrEmpty() || name.isEmpty() || facebookId.isEmpty())
            showSnackbar(
                cl_phone_root,
                getString(R.string.error_social_registration),
                Snackbar.LENGTH_SHORT
            )
        else {
            val email = socialData.email!!
            model.registration(deviceId, name, tempToken, email, facebookId)
        }
    }

    /**
     * Needs both the social user id and the device id. The model's onSocialLogin result then
     * triggers sendFirebaseToken.
     */
    private fun socialLogin() {
        val deviceId = Settings.Secure.getString(activity?.applicationContext?.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val userId = socialData.userId

        if (userId.isNullOrEmpty() || deviceId.isNullOrEmpty())
            showSnackbar(
                cl_phone_root,
                getString(R.string.error_social_login),
                Snackbar.LENGTH_SHORT
            )
        else model.socialLogin(deviceId, userId)
    }

    private fun navigateNext() {
        // With navigateBack set, the screen just pops. Otherwise it applies the same B2B-to-B2C
        // swap as the back button before going to the catalog.
        if (args.navigateBack) findNavController().popBackStack()
        else {
            if (model.isB2BProfile()) {
                model.swapProfileToB2C()
                activity?.intent = null
                activity?.recreate()
            }
            findNavController().navigate(PhoneNumberFragmentDirections.actionPhoneNumberFragmentToCatalogFragment())
        }
    }

    /**
     * Called with the defaults after a completed login, and with false plus an error text from
     * Facebook errors and onRegistrationError.
     */
    private fun sendDataToPanel(isSuccess: Boolean = true, error: String? = null) {
    }
}
