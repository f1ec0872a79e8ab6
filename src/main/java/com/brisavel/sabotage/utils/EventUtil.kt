/*
 * Sends a named analytics event through the Facebook App Events logger, first copying any optional
 * parameters into a Bundle as strings.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

class EventUtil (val context: Context){
    companion object Events{
         const val EVENT_PARAM_CURRENCY_DEF = "UAH"
    }

    fun logEvent(event: String, params: HashMap<String, Any>? = null)
    {

        val bundle = Bundle()
        if (params != null) {
            for (item in params) {
                // Every value goes through toString, so numbers arrive as text, e.g. 12.5 as
                // "12.5".
                bundle.putString(item.key, item.value.toString())
            }
        }
        // A new logger is built from the stored context on each call.
        AppEventsLogger.newLogger(context).logEvent(event, bundle)
    }
}
