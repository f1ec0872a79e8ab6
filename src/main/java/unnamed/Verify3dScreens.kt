/*
 * Shows the verification step as a Compose screen whose window is marked secure and which hosts a
 * WebView. The WebView opens screenData.url by POSTing the form data, and its client watches every
 * navigation. Ordinary web links stay inside the view, other links go to external apps, and a
 * redirect to the SDK callback scheme ends verification. That callback becomes either a payment
 * success, written back onto screenData.bill, or an SdkException, and both are reported through
 * PaymentViewModel. Page loads, navigations and load errors are also logged to analytics, with
 * URLs cut to 100 characters.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.Verify3dData

/**
 * Sets FLAG_SECURE on the host activity's window, which blocks screenshots of the verification
 * page. It then lays out the title bar and web view inside the system bar and keyboard insets.
 */
@Composable
internal fun Verify3dScreen(
    navController: NavController,
    screenData: Verify3dData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    (LocalContext.current as ComponentActivity).window.addFlags(
        WindowManager.LayoutParams.FLAG_SECURE
    )
    // Keyed on Unit, so the screen view is logged once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        analyticsViewModel.logScreen(PaymentStage.Verification3D)
    }

    Scaffold(
        modifier = Modifier
            // navigation bars combined with the IME
            .composed {
                val ime = LocalWindowInsets.current.ime
                val navigationBars = LocalWindowInsets.current.navigationBars
                // Keyed on both inset types, so the combined insets are rebuilt only when the
                // keyboard or navigation bar insets object changes.
                val insets = remember(ime, navigationBars) { derivedWindowInsetsTypeOf(ime, navigationBars) }
                padding(
                    rememberInsetsPaddingValues(
                        insets,
                        applyStart = true,
                        applyEnd = true,
                        applyBottom = true,
                    )
                )
            }
            .composed {
                // Status bar padding is applied on its own, to the top edge only, so it never adds
                // to the bottom inset.
                padding(
                    rememberInsetsPaddingValues(
                        LocalWindowInsets.current.statusBars,
                        applyTop = true,
                    )
                )
            },
        topBar = {
            TitleBar(
                title = stringResource(R.string.verify_2d_title),
                onClick = NavigateUpAction(navController),
            )
        },
        content = {
            Verify3dWebView(screenData, viewModel, analyticsViewModel)
        }
    )
}

@Composable
internal fun Verify3dWebView(
    screenData: Verify3dData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    // Remembered so one client instance, and the callbacks it captures, survives recomposition.
    val webViewClient = remember {
        object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                (url ?: "").take(100).let {
                    analyticsViewModel.analytics.onStateChanged(AnalyticsEvent.UrlLoadedEvent(it))
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                // From API N on, the platform error code and description are used. Below that, the
                // code is 0 and the message is the request URL, cut to 100 characters.
                val exception = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SdkException(error.errorCode, error.description?.toString())
                } else {
                    val path = request.url.toString().take(100)
                    SdkException(0, path)
                }

                analyticsViewModel.analytics.onStateChanged(
                    AnalyticsEvent.ReceivedErrorEvent(
                        mainFrame = request.isForMainFrame,
                        url = request.url.toString(),
                        errorCode = exception.code,
                        errorDescription = (exception.message ?: "").take(100),
                    )
                )

                // Errors in subresources such as images or scripts are only logged; only a failed
                // main page ends the flow with an error.
                if (request.isForMainFrame) {
                    viewModel.emitError(exception)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                url.take(100).let {
                    analyticsViewModel.analytics.onStateChanged(AnalyticsEvent.LoadUrlEvent(it))
                }

                // SDK verification callback
                val challengePathSdk = "velvetec://app.fin"

                val allowedUrls = !url.contains("https://telegram.org/") &&
                        !url.contains("https://t.me") &&
                        !url.contains("https://www.messenger.com") &&
                        (url.contains("https://") || url.contains("http://") || url.contains(
                            challengePathSdk,
                            ignoreCase = true
                        ))

                // Allowed URLs always return true, meaning the client handled the navigation
                // itself, either by parsing the callback or by loading the URL into this same
                // view.
                if (allowedUrls) {
                    return url.run {
                        if (contains(challengePathSdk, ignoreCase = true)) {
                            // Plus signs become %20 so that spaces encoded as "+" decode as spaces
                            // when the query parameters are read.
                            val uri = Uri.parse(replace("\\+".toRegex(), "%20"))
                            // query parameters named after the properties
                            val errorCode by uri
                            val status by uri
                            val pdfUrl by uri

                            if (errorCode?.isBlank() == true
                                && status?.isNotBlank() == true
                                && pdfUrl?.isNotBlank() == true
                            ) {
                                // The bill is mutated in place, so the same object passed to
                                // emitPaymentSuccess carries the new status, receipt URL and
                                // token.
                                screenData.bill.apply {
                                    this.status = status.orEmpty()
                                    receiptUrl = pdfUrl.orEmpty()
                                    token = uri.getQueryParameter("token").orEmpty()
                                }

                                viewModel.emitPaymentSuccess(screenData.bill);
                            } else {
                                viewModel.emitError(
                                    SdkException(
                                        code = errorCode?.toIntOrNull() ?: 0,
                                        message = uri.getQueryParameter("errorMessage"),
                                    )
                                )
                            }
                        } else {
                            view.loadUrl(url)
                            view.invalidate()
                        }

                        true
                    }
                }

                // Other schemes and the excluded hosts are handed to whichever app handles
                // ACTION_VIEW. If no activity can start, false lets the WebView try to load the
                // URL itself.
                return try {
                    view.context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                    true
                } catch (e: Throwable) {
                    false
                }
            }
        }
    }

    AndroidView(
        modifier = Modifier.fillMaxHeight(),
        factory = {
            WebView(it).apply {
                this.webViewClient = webViewClient
                this.webChromeClient = ConsoleLogChromeClient(analyticsViewModel)
                this.setBackgroundColor(Color.TRANSPARENT)
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                with(settings) {
                    // Compatibility mode lets an HTTPS page load some HTTP subresources, as a
                    // browser would. LOAD_NO_CACHE makes every load come from the network.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    domStorageEnabled = true
                    setJavaScriptEnabled(true)
                    setBuiltInZoomControls(false)
                    setSupportZoom(true)
                    displayZoomControls = false
                }
                isDrawingCacheEnabled = true
                drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW

                // Runs inside factory, so the POST to the verification page is sent once, when the
                // view is created, and not again on recomposition.
                postUrl(screenData.url, screenData.postData.toByteArray(Charsets.UTF_8))
                invalidate()
            }
        }
    )
}
