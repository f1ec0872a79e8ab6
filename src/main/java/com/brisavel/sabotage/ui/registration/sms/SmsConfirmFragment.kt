/*
 * Confirms an SMS code in one of two modes chosen by args.sub: a 4-digit code that the model
 * validates together with the phone number, or a 6-digit code that first loads user info and is
 * then checked through Cognito. Both text fields feed validateCode, which enables the next button
 * only at the right length, and the done key, enter key or button all lead to next(). Results come
 * back through LiveData observers that chain the steps: user info sets the SFMC profile and asks
 * for the sub, and the sub result either validates with Cognito or opens the catalog. Other
 * observers send the FCM token with the Android ID and move to the name screen.
 */
package com.brisavel.sabotage.ui.registration.sms

import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import br.com.sapereaude.maskedEditText.MaskedEditText
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.extension.invisible
import com.brisavel.sabotage.utils.extension.visible
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import org.koin.androidx.viewmodel.ext.android.viewModel

class SmsConfirmFragment : BaseFragment() {
    /**
     * Koin provides this view model, scoped to this fragment, and every observer in observeModel
     * reads from it.
     */
    private val model: SmsConfirmViewModel by viewModel()
    /**
     * The args set the mode (sub), an optional prefilled code, the label flag (subsms), the phone
     * number and the navigateToCart and sync flags that are passed on to later screens.
     */
    private val args : SmsConfirmFragmentArgs by navArgs()

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_sms_confirm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only one code field shows at a time, and invisible keeps the hidden field's layout
        // space. Only the 4-digit mode accepts a prefilled code.
        if (!args.sub) {
            requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).visible()
            requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code_sub).invisible()
            if (args.code.isNotEmpty()) {
                requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).setText(args.code)
                // setText runs before setListeners attaches the watchers, so it does not trigger
                // validation. This explicit call enables the button for a complete prefilled code.
                validateCode()
            }
        } else {
            requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).invisible()
            requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code_sub).visible()
        }
        if (args.subsms) {
            requireView().findViewById<TextView>(R.id.label_auth).visible()
        }
        setListeners()
        observeModel()
    }

    private fun setListeners() {
        requireView().findViewById<ImageView>(R.id.iv_sms_confirm_back).setOnClickListener {
            findNavController().popBackStack()
        }
        // Both watchers call the same validateCode, which reads whichever field matches args.sub,
        // so an edit in either field re-checks the active one.
        requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                validateCode()
            }
        })
        requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code_sub).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                validateCode()
            }
        })
        // Returning false leaves the action unconsumed, so the editor keeps its default handling.
        // The ACTION_DOWN check stops one enter press from calling next() twice.
        requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).setOnEditorActionListener { _, actionId, event->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                next()
            }
            false
        }
        requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code_sub).setOnEditorActionListener { _, actionId, event->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                next()
            }
            false
        }
        requireView().findViewById<Button>(R.id.b_sms_confirm_next).setOnClickListener {
            next()
        }
        // A resend goes through Cognito in sub mode and through the plain SMS call otherwise.
        requireView().findViewById<TextView>(R.id.tv_sms_confirm_wrong_code).setOnClickListener {
            if (args.sub) {
                model.sendNewCodeCognito(args.phone)
            } else {
                model.sendNewCode(args.phone)
            }
        }
    }

    /**
     * rawText holds only the typed characters without the mask. In sub mode "12345" disables the
     * button and "123456" enables it, and in the other mode exactly 4 are needed.
     */
    private fun validateCode() {
        if (args.sub) {
            requireView().findViewById<Button>(R.id.b_sms_confirm_next).isEnabled =
                requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code_sub).rawText.length == 6
        } else {
            requireView().findViewById<Button>(R.id.b_sms_confirm_next).isEnabled =
                requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).rawText.length == 4
        }
    }

    /**
     * The sub path does not validate here. loadUserInfo starts the chain that ends in
     * validateCodeCognito through getSubLD.
     */
    private fun next() {
        if (args.sub) {
            val code = requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code_sub).rawText
            model.loadUserInfo(code)
        } else {
            model.validateCode(
                requireView().findViewById<MaskedEditText>(R.id.et_sms_confirm_code).rawText,
                args.phone
            )
        }
    }

    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner, {
            showProgressBar(it)
        })
        model.errorMessage.observe(viewLifecycleOwner, {
            // Null or empty messages are dropped, so no blank toast appears.
            if (!it.isNullOrEmpty()) showToast(it)
        })
        model.loadFirebase.observe(viewLifecycleOwner, {
            // The Android ID is read when the event arrives, and the token comes back
            // asynchronously. A failed token task ends silently.
            val androidId =
                Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                val token = task.result
                // The token is sent only when both the Android ID and the token are non-empty.
                if (androidId.isNotEmpty()) {
                    if (!token.isNullOrEmpty()) {
                        model.sendToken(androidId, token)
                    }
                }
            })
        })
        // Each emission carries the user data and the telephone. The SFMC profile is set only when
        // a uuid exists, but getSub runs in every case.
        model.userInfoLD.observe(viewLifecycleOwner, { (data, telephone) ->
            if (!data.uuid.isNullOrEmpty()) {
                //Set custom attributes for SFMC
                SFMCSdk.requestSdk { sdk ->
                    sdk.identity.setProfileId(data.uuid!!)
                    if (!data.sub.isNullOrEmpty())
                        sdk.identity.setProfileAttribute("SubID", data.sub!!)
                }
            }
            model.getSub(data, telephone)
        })
        model.getSubLD.observe(viewLifecycleOwner, {
                (data, telephone) ->
            if (args.sub) {
                // A missing sub becomes an empty string and is still sent for validation.
                model.validateCodeCognito(data.sub.orEmpty(), telephone)
            } else {
                navigateToCatalog()
            }
        })

        model.navigateToRegistration.observe(viewLifecycleOwner, {// esta entrando va al nameFragment
            // The emitted value and the phone are passed to the name screen, and the cart and sync
            // flags are copied from this screen's args.
            val action = SmsConfirmFragmentDirections.actionSmsConfirmFragmentToNameFragment(it, args.phone)
            action.navigateToCart = args.navigateToCart
            action.sync = args.sync
            findNavController().navigate(action)
        })
        model.validateSub.observe(viewLifecycleOwner, {
                // The Cognito success path opens the catalog directly and skips the sync step in
                // navigateToCatalog.
                val action =
                    SmsConfirmFragmentDirections.actionSmsConfirmFragmentToCatalogFragment()
                findNavController().navigate(action)
        })
    }

    private fun navigateToCatalog() {
        // The sync event is sent before navigating, and only when the sync flag is set.
        if (args.sync)
            sendSyncEventToPanel()
        val action = SmsConfirmFragmentDirections.actionSmsConfirmFragmentToCatalogFragment()
        findNavController().navigate(action)
    }

    private fun sendSyncEventToPanel(success: Boolean = true, error: String? = null) {
    }
}
