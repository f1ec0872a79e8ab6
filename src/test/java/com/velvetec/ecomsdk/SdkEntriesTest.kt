/*
 * Runs two SDK activities end to end against BackendStandIn: saving a card and transferring by
 * card token. Each test sets the SDK's payment callback, launches the activity for its result
 * through its contract, and types into the Compose fields. It then completes the bank's 3-D Secure
 * step by posting to the backend directly and handing the return address to the SDK's WebView.
 * Finally it parses the finished activity's result and checks the bill's status and the callback's
 * bills.
 */
package com.velvetec.ecomsdk

import android.app.Application
import android.app.Activity
import android.app.Instrumentation
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brisavel.sabotage.post
import com.brisavel.sabotage.webView
import com.brisavel.stubs.backend.BackendStandIn
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.SaveCardParams
import com.velvetec.ecomsdk.data.TokenTransferParams
import com.velvetec.ecomsdk.data.contract_params.TokenTransferContractParams
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity
import com.velvetec.ecomsdk.ui.savecard.PreauthCardContract
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferActivity
import com.velvetec.ecomsdk.ui.token.transfer.TokenTransferContract
import java.net.URLEncoder
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The SDK entries the app doesn't call, save card and token transfer, against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class SdkEntriesTest {
    companion object {
        /**
         * The address that BackendStandIn.start returns goes into the "sabotage.backend" system
         * property once, before any test runs.
         */
        @JvmStatic @BeforeClass fun startBackend() { System.setProperty("sabotage.backend", BackendStandIn.start()) }
        @JvmStatic @AfterClass fun stopBackend() = BackendStandIn.stop()
    }

    /**
     * The empty rule launches nothing itself; ActivityScenario starts the activities, and the rule
     * is only used to find nodes and wait for idle.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Collects the bills that paymentSuccess delivers, so a test can check the callback fired
     * exactly once for its bill.
     */
    private val succeeded = mutableListOf<Bill>()

    /**
     * Each pass advances the main looper 100 ms and waits for Compose to idle before asking get
     * again. It throws AssertionError once the time limit has passed.
     */
    private fun <T : Any> waitFor(seconds: Long = 20, get: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
            get()?.takeIf { it != false }?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("not reached in $seconds s")
            Thread.sleep(20)
        }
    }

    /** The bank's 3-D Secure page the SDK opened: confirm there, and hand the return address to the SDK's web view. */
    private fun <A : Activity> ActivityScenario<A>.confirm3dSecure() {
        var webView: WebView? = null
        // The WebView is captured inside onActivity and returned once found, which ends the wait.
        waitFor { onActivity { webView = it.window.decorView.webView() }; webView }
        // single() requires exactly one bill in CREATED state, the one the SDK just started.
        val bill = BackendStandIn.state.bills.values.single { it.status == "CREATED" }
        val acs = post(BackendStandIn.baseUrl + "/gateway/acs", "PaReq=${bill.pareq}&MD=${bill.id}").inputStream.bufferedReader().readText()
        // The regex takes the form's action address and the PaRes value from the page the first
        // post returns.
        val (term, pares) = Regex("action=\"([^\"]+)\".*?name=\"PaRes\" value=\"([^\"]*)\"").find(acs)!!.destructured
        // PaRes is URL-encoded because it goes in a form body. The redirect's Location header is
        // the address the SDK waits for.
        val back = post(term, "MD=${bill.id}&PaRes=" + URLEncoder.encode(pares, "UTF-8")).getHeaderField("Location")
        // Passing the address to the WebView client makes the SDK see the return as if the page
        // had navigated there.
        onActivity { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView!!, back) }
    }

    private fun <A : Activity> ActivityScenario<A>.finished(): Instrumentation.ActivityResult {
        // Once the activity is gone, onActivity throws; runCatching keeps done true then, so a
        // destroyed activity also counts as finished.
        waitFor { var done = true; runCatching { onActivity { done = it.isFinishing } }; done }
        return result
    }

    private fun callback() {
        VelvetecSDK.paymentCallback = object : VelvetecSDK.PaymentCallback {
            override fun paymentError(errorCode: Int, errorMessage: String?) = Unit
            override fun paymentSuccess(bill: Bill, auto: Boolean) { succeeded += bill }
        }
    }

    @Test
    fun saveCard() {
        // The gateway is set to approve, so the 3-D Secure step succeeds.
        BackendStandIn.gatewayApproves = true
        callback()
        val contract = PreauthCardContract()
        val params = SaveCardParams("payee-1", "save-1", "UAH", 1.0, "card check")
        val scenario = ActivityScenario.launchActivityForResult<PreauthCardActivity>(
            contract.createIntent(ApplicationProvider.getApplicationContext(), params))
        // The text fields come in screen order: number, expiry, then CVV.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("4111111111111111")
        fields[1].performTextInput("1230")
        fields[2].performTextInput("123")
        // Save must be enabled by valid input before it is clicked.
        compose.onNodeWithText("Save").assertIsEnabled().performClick()
        scenario.confirm3dSecure()
        val result = scenario.finished().let { contract.parseResult(it.resultCode, it.resultData) }
        assertTrue(result.isSuccess)
        // A saved card ends as a preauthorised bill that carries a non-blank card token.
        assertEquals("PREAUTH", result.bill!!.status)
        assertTrue(result.bill!!.token!!.isNotBlank())
        assertEquals(listOf(result.bill!!.billId), succeeded.map { it.billId })
    }

    @Test
    fun tokenTransfer() {
        BackendStandIn.gatewayApproves = true
        // The token has to be known to the backend, because the params below pay with "ct-saved".
        BackendStandIn.state.cardTokens += "ct-saved"
        callback()
        val contract = TokenTransferContract()
        val params = TokenTransferParams("payee-1", "transfer-1", false, "UAH", null, null, null, null, null, 250.0, "411111******1111", "ct-saved")
        val scenario = ActivityScenario.launchActivityForResult<TokenTransferActivity>(
            contract.createIntent(ApplicationProvider.getApplicationContext(), TokenTransferContractParams(params, showReceiptScreen = false)))
        val fields = compose.onAllNodes(hasSetTextAction())
        // This screen asks for the saved card's CVV first, then the number of the card receiving
        // the transfer.
        fields[0].performTextInput("123")
        fields[1].performTextInput("5555555555554444")
        compose.onNodeWithText("Continue").assertIsEnabled().performClick()
        scenario.confirm3dSecure()
        val result = scenario.finished().let { contract.parseResult(it.resultCode, it.resultData)!! }
        assertTrue(result.isSuccess)
        // The transfer ends as a paid bill for the 250.0 given in the params.
        assertEquals("PAYED", result.bill!!.status)
        assertEquals(250.0, result.bill!!.billAmount, 0.001)
        // The callback received exactly this bill once.
        assertEquals(listOf(result.bill!!.billId), succeeded.map { it.billId })
    }
}
