/*
 * Opens a website in a Custom Tab with the app's toolbar color, and falls back to a plain view
 * intent if that fails.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.brisavel.sabotage.R

object CustomTabUtil {

    fun show(context: Context, website: String) {

        val uri = Uri.parse("http://$website")

        try {
            CustomTabsIntent
                .Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.pigeon_post))
                .build()
                .launchUrl(context, uri)
        } catch (ex: Throwable) {
            // Any Throwable thrown while building or launching the tab sends the same URI to a
            // generic ACTION_VIEW intent instead.
            context.startActivity(Intent(Intent.ACTION_VIEW).setData(uri))
        }
    }
}
