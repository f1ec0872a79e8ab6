/*
 * Builds a readable debug string listing every field of a push notification.
 */
package com.brisavel.sabotage.services

import com.google.firebase.messaging.RemoteMessage

/**
 * Nullable scalar fields print as "null" through the string templates. lightSettings and
 * vibrateTimings are arrays, so contentToString prints their elements, or "null" when the array is
 * absent.
 */
fun RemoteMessage.Notification.toString(): String {
    return "RemoteMessage(" +
            "title=${this.title}, " +
            "body=${this.body}, " +
            "icon=${this.icon}, " +
            "imageUrl=${this.imageUrl}, " +
            "sound=${this.sound}, " +
            "tag=${this.tag}, " +
            "color=${this.color}, " +
            "clickAction=${this.clickAction}, " +
            "channelId=${this.channelId}, " +
            "link=${this.link}, " +
            "ticker=${this.ticker}, " +
            "notificationPriority=${this.notificationPriority}, " +
            "visibility=${this.visibility}, " +
            "notificationCount=${this.notificationCount}, " +
            "lightSettings=${this.lightSettings.contentToString()}, " +
            "eventTime=${this.eventTime}, " +
            "sticky=${this.sticky}, " +
            "localOnly=${this.localOnly}, " +
            "defaultSound=${this.defaultSound}, " +
            "defaultLightSettings=${this.defaultLightSettings}, " +
            "vibrateTimings=${this.vibrateTimings.contentToString()})"
}
