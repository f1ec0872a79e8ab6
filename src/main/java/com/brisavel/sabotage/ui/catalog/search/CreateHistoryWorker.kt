/*
 * Background job that sends a search keyword and version to the products repository to record a
 * history entry, and shows a toast if that request fails. doWork reports success either way, so a
 * failed request does not change the job's result.
 */
package com.brisavel.sabotage.ui.catalog.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.request.CreateHistoryRequest
import com.brisavel.sabotage.data.repository.ProductsRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CreateHistoryWorker(private val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters), KoinComponent {

    private val productsRepository: ProductsRepository by inject()

    override fun doWork(): Result {
        val keyWord = inputData.getString("KEY_HISTORY_REQUEST") ?: ""
        val keyVersion = inputData.getString("KEY_HISTORY_VERSION") ?: ""
        // Missing input values become empty strings, so the request is skipped unless both keys
        // were supplied with non-empty text.
        if (keyVersion.isNotEmpty() && keyWord.isNotEmpty()) {
            productsRepository.createHistoryCompletable(CreateHistoryRequest(keyWord, keyVersion))
                    .doOnError {
                        showErrorMessage()
                    }.subscribe({

                    }, {
                        showErrorMessage()
                    })
        }
        return Result.success()
    }

    /**
     * Worker code runs off the main thread, so the toast is posted to the main looper, where it is
     * shown after a 10 ms delay.
     */
    private fun showErrorMessage() {
        Handler(Looper.getMainLooper()).postDelayed({
            Toast.makeText(context, context.getString(R.string.error_http_403), Toast.LENGTH_SHORT).show()
        }, 10L)
    }
}
