// Stand-in for the 3-D Secure web view library renamed into the app: what D3SView reports.
package com.brisavel.sabotage.utils.payment.gpay.view3ds

interface D3SSViewAuthorizationListener {
    /** The TermUrl sent the page on to the app URL; [url] is that navigation's full URL. */
    fun onAuthorizationCompletedAppUrl(url: String)
    fun onAuthorizationStarted(view: D3SView)
    fun onAuthorizationWebPageLoadingError(errorCode: Int, description: String, failingUrl: String)
    fun onAuthorizationWebPageLoadingProgressChanged(progress: Int)
}
