/*
 * Shows one news item and turns links inside its HTML body into in-app navigation. On view
 * creation the fragment passes the navigation argument's id to the view model, sets up the WebView
 * and starts observing newsSLE. Each value of newsSLE fills the title, date, time and WebView
 * body. Tapped links are classified by DeepLinkUtil: brand links open a dialog, compilation links
 * navigate straight to their screen, and product links first fetch details through the view model
 * and navigate when productDetails emits. The progress bar is shown when the WebViewClient is
 * created and hidden in onPageFinished.
 */
package com.brisavel.sabotage.ui.news.detail

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.NavGraphDirections
import com.brisavel.R
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.brand.BrandDialogFragment
import com.brisavel.sabotage.ui.compilation.detail.DetailCompilationFragmentArgs
import com.brisavel.sabotage.utils.DeepLinkUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Страница новости
 */
class NewsDetailFragment : BaseFragment() {

    private val args: NewsDetailFragmentArgs by navArgs()
    private val viewModel: NewsDetailViewModel by viewModel()

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_news_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener {
            findNavController().popBackStack()
        }

        // The id goes to saveId as a Long and to getNewsById unchanged, and saveId is called
        // first.
        viewModel.saveId(args.newsId.toLong())
        viewModel.getNewsById(args.newsId)

        //region Новость
        requireView().findViewById<WebView>(R.id.wv_news).settings.cacheMode = WebSettings.LOAD_DEFAULT
        // JavaScript and DOM storage are enabled so the news HTML can run its scripts and keep
        // local storage.
        requireView().findViewById<WebView>(R.id.wv_news).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wv_news).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.wv_news).webViewClient = object : WebViewClient() {
            init {
                // This runs when the client object is built, before any page loads, so the bar
                // stays visible until the first onPageFinished.
                showProgressBar(true)
            }
            // Returning true for unknown, brand, product and compilation links stops the WebView
            // from loading them itself; brand, product and compilation links open in-app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    try {
                        // Any exception thrown here, including from startActivity when no app
                        // handles the link, is printed. The method then falls through to return
                        // false, and the WebView loads the URL itself.
                        when (DeepLinkUtil.getLinkType(url)) {
                            DeepLinkType.BRAND -> openBrand(DeepLinkUtil.getAddressFromLink(url))
                            DeepLinkType.PRODUCT -> openProduct(
                                DeepLinkUtil.getAddressFromLink(url),
                                DeepLinkUtil.getQueryParamsFromLink(url)
                            )
                            DeepLinkType.COMPILATION -> openCompilation(
                                DeepLinkUtil.getAddressFromLink(
                                    url
                                )
                            )
                            DeepLinkType.UNKNOWN -> {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(url)
                                startActivity(i)
                                return true
                            }
                            else -> {
                                return false
                            }
                        }
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Also reached for a null URL.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showProgressBar(false)
            }
        }
        //endregion

        observeLiveData()
    }

    private fun observeLiveData() {

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.newsSLE.observe(viewLifecycleOwner, {
            //region Новость
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above the title is parsed as HTML; below that any markup in it is
                // shown as raw text.
                requireView().findViewById<TextView>(R.id.tvNewsTitle).text = Html.fromHtml(it.title, Html.FROM_HTML_MODE_LEGACY)
            } else {
                requireView().findViewById<TextView>(R.id.tvNewsTitle).text = it.title
            }
            // dd.MM.yyyy gives a two-digit day and month with a four-digit year, and HH:mm gives
            // 24-hour time. Both use the device's default locale and time zone.
            val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            // One Date feeds both text views, so date and time always describe the same moment.
            val date = Date(it.date)
            requireView().findViewById<TextView>(R.id.tvDate).text = dateFormat.format(date)
            requireView().findViewById<TextView>(R.id.tvTime).text = timeFormat.format(date)
            // loadDataWithBaseURL receives the news body as given; with a null base URL the page
            // has none for resolving relative links.
            requireView().findViewById<WebView>(R.id.wv_news).loadDataWithBaseURL(null, it.text, "text/html", "UTF-8", null);
            //endregion
        })
    }

    private fun openCompilation(compilationUUid: String) {
        // Navigates by destination id with a hand-built bundle, and marks the compilation as
        // opened from a deep link.
        findNavController().navigate(com.brisavel.sabotage.R.id.detailCompilationFragment,
        DetailCompilationFragmentArgs.Builder().setUuid(compilationUUid).setFromDeeplink(true).build().toBundle())
    }

    private fun openProduct(article: String, params: Map<String, String>) {

        // The fetch starts before the observer is attached; the observer then receives the value
        // once it is set.
        viewModel.getProductById(article)
        // Each product link adds an observer on the same LiveData with the fragment as owner;
        // it navigates once and then removes itself.
        viewModel.productDetails.removeObservers(this)
        viewModel.productDetails.observe(this, Observer {
            // Removing the observer before navigating keeps a later productDetails value from
            // navigating a second time.
            viewModel.productDetails.removeObservers(this@NewsDetailFragment)
            val action: NavDirections =
                NavGraphDirections.actionDeepLinkToProductDetailsFragment(DeepLinkParams(params)).also { dirs ->
                    dirs.setProductDetails(it)
                }
            (requireActivity().supportFragmentManager.findFragmentById(com.brisavel.sabotage.R.id.nav_host_main) as NavHostFragment).navController.navigate(
                action
            )
        })
    }

    private fun openBrand(brandId: String) {
        val dialog = BrandDialogFragment.newInstance(brandId)
        val fm = requireActivity().supportFragmentManager
        // The dialog is shown on the activity's fragment manager under a fixed tag.
        dialog.show(fm, "BrandDialogFragment")
    }
}
