/*
 * Turns incoming push messages into system notifications that open MainActivity, and reports
 * refreshed push tokens to the registration repository. onMessageReceived first takes title and
 * body from the notification block, then lets data-payload keys override or add values, and passes
 * fourteen fields to sendNotification. sendNotification packs those fields into intent extras
 * behind a PendingIntent and posts the notification on a channel it creates on demand. onNewToken
 * uploads the token with the device id on an Rx chain held in compositeDisposable, which onDestroy
 * clears.
 */
package com.brisavel.sabotage.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.utils.withSchedulers
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.Random
import java.util.UUID

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CustomFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    /**
     * Resolved lazily through Koin on first use, because the system constructs the service instead
     * of the DI graph.
     */
    private val registrationRepository: RegistrationRepository  by inject()

    /**
     * Holds the token-upload subscription so onDestroy can dispose of it.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        var title = ""
        var body = ""
        var orderType = ""
        var orderId = 0
        var subtitle = ""
        var group = ""
        var orderGroupId = ""
        // Channel name used when the data payload has no "topic" key.
        var topic = getString(R.string.default_notification_channel_name)
        // The id-like fields default to the string "0", not to an empty string, when the payload
        // omits them.
        var newsId = "0"
        var corpId = "0"
        var vendorId = "0"
        var compilationId = "0"
        var sid = ""
        var od = ""

        // A message without a notification block leaves title and body empty unless data keys fill
        // them; a null title inside the block falls back to the app name.
        remoteMessage.notification?.let {
            title = it.title ?: getString(R.string.app_name)
            body = it.body ?: ""
        }

        if (remoteMessage.data.isNotEmpty()) {
            // Unlisted keys are ignored. "title" overrides the notification title, and "alert" and
            // "message" both write body, so when both are present the one iterated later wins.
            for ((key, value) in remoteMessage.data) {
                when (key) {
                    "type" -> orderType = value.toString()
                    "orderId" ->
                        try {
                            // A non-numeric value such as "A12" throws and is caught, leaving
                            // orderId at 0.
                            orderId = value.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    "alert" -> body = value.toString()
                    "subtitle" -> subtitle = value.toString()
                    "group" -> group = value.toString()
                    "orderGroupId" -> orderGroupId = value.toString()
                    "topic" -> topic = value.toString()
                    "newsId" -> newsId = value.toString()
                    "b2b" -> corpId = value.toString()
                    "vendorCode" -> vendorId = value.toString()
                    "id" -> compilationId = value.toString()
                    "_od" -> od = value.toString()
                    "_sid" -> sid = value.toString()
                    "title" -> title = value.toString()
                    "message" -> body = value.toString()
                }
            }
        }

        sendNotification(title, subtitle, body, orderType, topic, orderId, group, orderGroupId, newsId, corpId, vendorId, compilationId, sid, od)
    }

    private fun sendNotification(
        title: String,
        subtitle: String,
        messageBody: String,
        orderType: String,
        topic: String,
        orderId: Int,
        group: String,
        orderGroupId: String,
        newsId: String,
        corpId: String,
        vendorId: String,
        compilationId: String,
        sid: String,
        od: String
    ) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Starts MainActivity in a fresh task and clears any activities already in that task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            putExtra("KEY_ORDER_ID", orderId)
            putExtra("KEY_ORDER_TYPE", orderType)
            putExtra("KEY_GROUP", group)
            putExtra("KEY_GROUP_ID", orderGroupId)
            putExtra("KEY_NEWS_ID", newsId)
            putExtra("KEY_PUSH_IS_B2B", corpId)
            putExtra("KEY_PUSH_VENDOR_ID", vendorId)
            putExtra("KEY_PUSH_COMPILATION_ID", compilationId)
            putExtra("_sid", sid)
            putExtra("_od", od)
            // A random action makes every intent distinct under Intent.filterEquals. Without it,
            // getActivity with request code 0 would hand back an existing PendingIntent carrying
            // the previous message's extras.
            action = UUID.randomUUID().toString()
        }

        // On Android 12 (S) and newer the PendingIntent must declare mutability, so it is
        // immutable there; older versions use FLAG_ONE_SHOT so it fires at most once.
        val pendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
            )

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_fcm_message)
            .setContentTitle(title)
            .setSubText(subtitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating an existing channel id again only updates
        // its name, so a data "topic" can rename the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(channelId, topic, NotificationManager.IMPORTANCE_DEFAULT))
        }

        // A random id posts each message as a separate notification rather than replacing the last
        // one; only a repeated random value would replace.
        notificationManager.notify((Random().nextInt()), notificationBuilder.build())
    }

    override fun onNewToken(token: String) {

        // ANDROID_ID identifies the device to the backend alongside the token.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        registrationRepository.sentFirebaseToken(deviceId, token, "ANDROID")
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = { it.printStackTrace() })
            .addTo(compositeDisposable)
    }

    override fun onDestroy() {
        // Disposes of any in-flight token upload before the service is torn down.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
