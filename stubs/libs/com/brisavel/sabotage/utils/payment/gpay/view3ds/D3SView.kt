// Stand-in for the 3-D Secure web view library renamed into the app: a WebView that posts the MD, PaReq and TermUrl form to the ACS URL, lets the page post back to the TermUrl and reports where the TermUrl sends it (the app URL).
package com.brisavel.sabotage.utils.payment.gpay.view3ds

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLEncoder

@SuppressLint("SetJavaScriptEnabled")
class D3SView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    var authorizationListener: D3SSViewAuthorizationListener? = null
    private var postbackUrl: String? = null
    private var completed = false
    private var termReached = false

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = complete(url)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (!complete(url)) super.onPageStarted(view, url, favicon)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                authorizationListener?.onAuthorizationWebPageLoadingError(errorCode, description, failingUrl)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                authorizationListener?.onAuthorizationWebPageLoadingProgressChanged(newProgress)
            }
        }
    }

    fun authorize(acsUrl: String, md: String, paReq: String, postbackUrl: String) {
        this.postbackUrl = postbackUrl
        completed = false
        termReached = false
        authorizationListener?.onAuthorizationStarted(this)
        val form = "MD=${encode(md)}&PaReq=${encode(paReq)}&TermUrl=${encode(postbackUrl)}"
        postUrl(acsUrl, form.toByteArray())
    }

    /** True (the navigation is held) for the first navigation after the TermUrl; the listener hears it once. */
    private fun complete(url: String): Boolean {
        val returnUrl = postbackUrl ?: return false
        if (url.startsWith(returnUrl)) termReached = true
        if (!termReached || url.startsWith(returnUrl)) return false
        if (!completed) {
            completed = true
            stopLoading()
            authorizationListener?.onAuthorizationCompletedAppUrl(url)
        }
        return true
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
}
