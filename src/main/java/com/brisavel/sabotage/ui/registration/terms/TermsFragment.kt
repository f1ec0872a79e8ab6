/*
 * Shows a remote policy page in a WebView, with a back button that pops this screen. The progress
 * bar turns on when the WebView client is created and turns off when a page finishes loading.
 * Every link the user taps loads inside the same WebView.
 */
package com.brisavel.sabotage.ui.registration.terms

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

class TermsFragment: BaseFragment() {
    override fun getLayout() = R.layout.fragment_terms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(com.brisavel.R.id.b_back).setOnClickListener {
            findNavController().popBackStack()
        }

        // LOAD_DEFAULT lets the WebView reuse cached copies according to each page's cache
        // headers. JavaScript and DOM storage are turned on for pages that need them.
        requireView().findViewById<WebView>(com.brisavel.R.id.wv_terms).settings.cacheMode = WebSettings.LOAD_DEFAULT
        requireView().findViewById<WebView>(com.brisavel.R.id.wv_terms).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(com.brisavel.R.id.wv_terms).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(com.brisavel.R.id.wv_terms).loadUrl("https://store.example/privacy-policy")
        requireView().findViewById<WebView>(com.brisavel.R.id.wv_terms).webViewClient = object: WebViewClient() {
            init { showProgressBar(true) }
            // Returning true tells the WebView that the app has handled the URL. The explicit
            // loadUrl call then opens the link in this view rather than in another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { view?.loadUrl(url) }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showProgressBar(false)
            }
        }
    }
}
