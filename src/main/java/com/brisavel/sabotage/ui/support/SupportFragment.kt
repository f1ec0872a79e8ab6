/*
 * Builds the support screen by wiring three click handlers once the view exists. The back button
 * pops the navigation back stack, one row opens a Telegram deep link built from getTelegramUri,
 * and another opens the dialer with a fixed number. The view model is consulted only inside
 * getTelegramUri.
 */
package com.brisavel.sabotage.ui.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SupportFragment : BaseFragment() {

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_support

    /**
     * Koin resolves this lazily, so the model is first created when the Telegram row is tapped.
     */
    private val model: SupportViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView cannot fail inside onViewCreated, but a missing id makes setOnClickListener
        // throw a null pointer exception.
        requireView()
            .findViewById<ImageView>(R.id.button_back)
            .setOnClickListener {
                findNavController().popBackStack()
            }

        requireView()
            .findViewById<LinearLayout>(R.id.layout_telegram)
            .setOnClickListener {
                // No installed app may handle the tg: scheme, in which case startActivity throws
                // ActivityNotFoundException and a toast is shown instead of crashing.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=${getTelegramUri()}"))
                    startActivity(intent)
                } catch (notFoundException: ActivityNotFoundException) {
                    showToast(getString(com.brisavel.sabotage.R.string.error_not_telegram_app))
                }
            }
        requireView()
            .findViewById<LinearLayout>(R.id.layout_phone)
            .setOnClickListener {
                // ACTION_DIAL only prefills the dialer, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:+380000000000")
                startActivity(intent)
            }
    }

    // The profile type is read but the same Telegram account is used for every profile.
    private fun getTelegramUri(): String {
        model.isB2BProfile()
        return "example_support"
    }
}
