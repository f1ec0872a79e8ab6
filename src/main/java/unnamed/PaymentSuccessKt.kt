package unnamed

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Patterns
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.util.LoadingState
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

 /**
  * Success screen after payment; back and the title bar button both finish the whole activity
  * instead of returning to earlier steps.
  */
 @Composable
internal fun PaymentSuccessScreen(
    bill: Bill,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    val context = LocalContext.current
    // The cast throws if this screen is hosted by a context that is not a ComponentActivity, such
    // as a wrapped context.
    val activity = context as ComponentActivity
    // Lift FLAG_SECURE so this screen can be captured
    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

    // Logs the success screen view once when it enters composition.
    LaunchedEffect(Unit) {
        analyticsViewModel.logScreen(PaymentStage.Success)
    }

    // Always enabled, so system back never pops to a previous payment step.
    BackHandler(true) {
        activity.finish()
    }
    Scaffold(
        modifier = Modifier
            .imePadding()
            .statusBarsPadding(),
        topBar = {
            TitleBar(
                title = stringResource(id = R.string.payment_success_title),
                false,
                onClick = {
                    activity.finish()
                }
            )
        }
    ) {
        PaymentSuccessContent(bill, paymentViewModel, analyticsViewModel)
    }
}

@Composable
internal fun PaymentSuccessContent(
    bill: Bill,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    val context = LocalContext.current
    // Seeded once from the payment params; later edits stay local and are what sendReceipt
    // receives.
    var email by remember {
        val params = paymentViewModel.getPaymentParams()
        mutableStateOf(params.emailAddress ?: "")
    }

    val loadingState by paymentViewModel.screenStateView.collectAsState()
    // Used only when hasStoragePermission is false; a denied request does nothing, with no toast
    // or retry.
    val requestStoragePermissions =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isAllowed ->
            if (isAllowed) {
                ToastUtils.show(context, R.string.loading)
                val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                downloadReceipt(
                    bill = bill,
                    manager = manager
                )
            }
        }

    // Keyed on Unit, so the collector is attached once per composition and shows one toast per
    // receipt send result.
    LaunchedEffect(Unit) {
        paymentViewModel.receiptRequestsFlow.collect(ReceiptSendResultCollector(context))
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = VelvetecSDK.appStyle.iconSuccess),
            contentDescription = null,
            modifier = Modifier.padding(vertical = 48.dp)
        )

        showDescriptionText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.payment_success_description),
        )

        // Created anew on each recomposition, since it is not remembered.
        val emailRequester = FocusRequester()
        EmailField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            focusRequester = emailRequester,
            text = email,
            onValueChange = { email = it }
        )

        // Weight pushes the download and send actions to the bottom of the column.
        Spacer(modifier = Modifier.weight(1F))
        Text(
            text = stringResource(id = R.string.payment_success_download_btn),
            modifier = Modifier
                .padding(top = 24.dp)
                .clickable {
                    analyticsViewModel.logButtonClick(PaymentAction.SuccessSave)
                    if (hasStoragePermission(context)) {
                        ToastUtils.show(context, R.string.loading)
                        val manager =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        downloadReceipt(
                            bill = bill,
                            manager = manager
                        )
                    } else {
                        requestStoragePermissions.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                },
            color = Color(VelvetecSDK.appStyle.paymentSuccessDownload.textColor),
            fontSize = 16.sp,
            fontFamily =
            FontFamily(
                Font(VelvetecSDK.appStyle.paymentSuccessDownload.font)
            ),
        )
        // Enabled only while the typed email matches the platform email pattern; shows progress
        // only in the Option1Loading state.
        TextPayButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 32.dp),
            text = stringResource(id = R.string.payment_success_send_btn),
            enabled = Patterns.EMAIL_ADDRESS.matcher(email).matches(),
            loading = loadingState == LoadingState.Option1Loading,
            onClick = {
                analyticsViewModel.logButtonClick(PaymentAction.SuccessSend)
                paymentViewModel.sendReceipt(id = bill.billId, email = email)
            }
        )
    }
}

// From API 29 on, writing to shared storage needs no runtime permission
internal fun hasStoragePermission(context: Context): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED


/**
 * Queues the receipt PDF for the system DownloadManager; the file lands in Documents/receipt and a
 * notification shows on completion.
 */
internal fun downloadReceipt(bill: Bill, manager: DownloadManager) {
    val dir = "receipt"
    // Runs of whitespace become one underscore, so "Acme  Pay Ltd" gives "Acme_Pay_Ltd"; other
    // characters pass through unchanged.
    val title = bill.payeeName.replace("\\s+".toRegex(), "_")
    // If formatting fails the date becomes null and the name ends in "_null.pdf" rather than
    // aborting the download.
    val date = runCatching {
        SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Calendar.getInstance().time)
    }.getOrNull()
    // For example "Acme_Pay_Ltd_05_03_2024.pdf"; a second download on the same day targets the
    // same path.
    val fileName = "${title}_$date.pdf"

    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), dir).let {
        File(it, fileName)
    }
    val uri = Uri.parse(bill.receiptUrl)
    val request: DownloadManager.Request = DownloadManager.Request(uri).apply {
        this.setTitle(fileName)
        val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
        val mimeType = mimeTypeMap.getMimeTypeFromExtension("pdf")
        this.setMimeType(mimeType)
        this.setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        )
        // The destination is a file URI in shared storage, which is why callers check
        // hasStoragePermission before enqueuing.
        this.setDestinationUri(Uri.fromFile(file))
    }
    manager.enqueue(request)
}
