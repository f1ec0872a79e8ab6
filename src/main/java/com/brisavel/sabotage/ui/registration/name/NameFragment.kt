/*
 * Collects a name and an optional email on one registration step, sends them with the device's
 * Android ID to NameViewModel, and then routes onward according to the navigation arguments and
 * the model's LiveData results. Each text edit revalidates the name and toggles the Next button. A
 * click checks the email format before sendName runs. Pressing back signs out of Google and
 * Facebook, then clears user data. The model's callbacks chain into a temp-token load and finally
 * a pop of the back stack. All observers are bound to viewLifecycleOwner, so they stop when the
 * view is destroyed.
 */
package com.brisavel.sabotage.ui.registration.name

import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.paris.extensions.style
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.brisavel.R
import com.brisavel.sabotage.ext.isEmailValid
import com.brisavel.sabotage.ui.base.BaseFragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import org.koin.androidx.viewmodel.ext.android.viewModel

class NameFragment : BaseFragment() {

    private val model by viewModel<NameViewModel>()
    /**
     * sync picks the social id and the event type, token goes to sendName, cognito and
     * navigateToCart pick the route after success, and phone is handed to the SMS screen.
     */
    private val args by navArgs<NameFragmentArgs>()
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_name

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Revalidating on every edit keeps the Next button enabled only while the name is
        // non-empty.
        view.findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Only the email is checked here, because an empty name has already disabled the button.
        view.findViewById<Button>(R.id.b_name_next).setOnClickListener {
            if (isEmailValid()) {
                next()
            }
        }

        // This callback replaces the default back action, so the screen is left only once
        // onTempTokenLoad fires and pops the stack.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    logoutB2c()
                }
            })

        observeModel()
    }

    /**
     * Each provider has its own try block, so a Google failure is recorded to Crashlytics and does
     * not stop the Facebook revoke or clearUserData.
     */
    private fun logoutB2c() {
        try {
            val gmail =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .requestId()
                    .build()
            val account = GoogleSignIn.getLastSignedInAccount(requireContext())
            // LoginManager.logOut here runs only when a Google account is signed in. The Facebook
            // branch below depends only on a current access token.
            if (account != null) {
                val client = GoogleSignIn.getClient(requireContext(), gmail)
                client.signOut()
                client.revokeAccess()
                LoginManager.getInstance().logOut()
            }
        } catch (e: Exception) {
            crashlytics.recordException(e)
        }
        try {
            val accessToken = AccessToken.getCurrentAccessToken()
            accessToken?.let {
                val request = GraphRequest.newGraphPathRequest(
                    it, "/me/permissions/"
                ) {
                    AccessToken.setCurrentAccessToken(null)
                    LoginManager.getInstance().logOut() // Log out of the application
                }
                // The DELETE on /me/permissions/ runs asynchronously. Its callback clears the
                // token later, possibly after clearUserData has already been sent.
                request.httpMethod = HttpMethod.DELETE
                request.executeAsync()
            }
        } catch (e: Exception) {
            crashlytics.recordException(e)
        }
        // This step always runs after the sign-outs. Its result arrives through onClearUserData.
        model.clearUserData(getDeviceId())
    }

    private fun getDeviceId() = Settings.Secure.getString(
        context?.contentResolver,
        Settings.Secure.ANDROID_ID
    )

    /**
     * allErrors uses index 0 for the name field, and minOrNull picks the earliest field in error.
     * For example, an empty name gives [0], so focus moves to the name. A filled name gives an
     * empty list, null, and no focus change.
     */
    private fun validateInput() {
        val allErrors = mutableListOf<Int>()

        var isValid = true
        if (view?.findViewById<EditText>(R.id.et_name)?.text.toString().isEmpty()) {
            view?.findViewById<EditText>(R.id.et_name)?.style(com.brisavel.sabotage.R.style.DeliveryInputError)
            allErrors.add(0)
            isValid = false
        } else {
            view?.findViewById<EditText>(R.id.et_name)?.style(com.brisavel.sabotage.R.style.DeliveryInput)
        }

        val firstError = allErrors.minOrNull()

        if (firstError == 0) {
            focusOnView(view?.findViewById<EditText>(R.id.et_name))
        }
        view?.findViewById<Button>(R.id.b_name_next)?.isEnabled = isValid
    }

    private fun focusOnView(view: View?) {
        view?.requestFocus()
    }

    /**
     * The email is optional. An empty value passes and is restyled as normal, and only a non-empty
     * value rejected by the isEmailValid extension is marked as an error and blocks next().
     */
    private fun isEmailValid(): Boolean {
        var isValid = true
        val email = view?.findViewById<EditText>(R.id.et_email)?.text.toString()
        if (email.isNotEmpty() && !email.isEmailValid()) {
            view?.findViewById<EditText>(R.id.et_email)?.style(com.brisavel.sabotage.R.style.DeliveryInputError)
            isValid = false
        } else {
            view?.findViewById<EditText>(R.id.et_email)?.style(com.brisavel.sabotage.R.style.DeliveryInput)
        }
        return isValid
    }

    private fun next() {
        // This reads the same ANDROID_ID as getDeviceId, but through the application context.
        val deviceId = Settings.Secure.getString(
            activity?.applicationContext?.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // The social id is sent only for a sync flow. Otherwise an empty string goes to sendName.
        val socialId = if (args.sync) model.socialId else ""

        model.sendName(
            deviceId,
            view?.findViewById<EditText>(R.id.et_name)?.text.toString(),
            args.token,
            view?.findViewById<EditText>(R.id.et_email)?.text.toString(),
            socialId
        )
    }

    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner, {
            showProgressBar(it)
        })

        // The failure event is reported even when the error is null or empty, but a toast appears
        // only for a non-empty message.
        model.errorMessage.observe(viewLifecycleOwner, { error ->
            if (args.sync) {
                sendSyncEventToPanel(false, error)
            } else {
                sendRegistrationEventToPanel(false, error)
            }
            if (!error.isNullOrEmpty()) {
                showToast(error)
            }
        })

        // cognito takes priority and fetches the sub. If navigateToCart is set, the stack pops
        // back to the cart, which stays on the stack because inclusive is false. Otherwise the
        // success screen opens.
        model.sendComplete.observe(viewLifecycleOwner, { token ->
            if (args.sync) {
                sendSyncEventToPanel(true)
            } else {
                sendRegistrationEventToPanel(true)
            }

            if (args.cognito) {
                model.getSub(token)
            } else if (args.navigateToCart) {
                findNavController().popBackStack(com.brisavel.sabotage.R.id.cartB2CFragment, false)
            } else {
                findNavController().navigate(NameFragmentDirections.actionNameFragmentToSuccessFragment())
            }
        })

        // first carries the sub and the phone-verified flag, and second is passed on to
        // sendCodeSub. The sub is stored as the SFMC profile attribute "SubID" only when it is
        // non-empty.
        model.getSubLD.observe(viewLifecycleOwner, { data ->
            if (!data.first.sub.isNullOrEmpty()) {
                SFMCSdk.requestSdk { sdk ->
                    sdk.identity.setProfileAttribute("SubID", data.first.sub!!)
                }
            }
            if (data.first.phoneVerified) {
                findNavController().navigate(NameFragmentDirections.actionNameFragmentToSuccessFragment())
            } else {
                model.sendCodeSub(data.second)
            }
        })

        // A false result leaves the user on this screen. A true result opens SMS verification with
        // both sub flags set.
        model.sendCodeSub.observe(viewLifecycleOwner, { sended ->
            if (sended) {
                findNavController().navigate(NameFragmentDirections.actionNameFragmentToSmsFragment(args.phone).apply {
                    sub = true
                    subsms = true
                })
            }
        })

        // This is the second step of the back-press chain, which loads a temp token for the same
        // device ID.
        model.onClearUserData.observe(viewLifecycleOwner, {
            model.loadTempToken(getDeviceId())
        })

        // The final step of the back-press chain leaves this screen.
        model.onTempTokenLoad.observe(viewLifecycleOwner, {
            findNavController().popBackStack()
        })
    }

    private fun sendRegistrationEventToPanel(success: Boolean = true, error: String? = null) {
    }

    private fun sendSyncEventToPanel(success: Boolean = true, error: String? = null) {
    }
}
