/*
 * Converts any throwable into an SdkException with code -1, keeping its message.
 */
@file:JvmName("SdkExceptionKt")

package com.velvetec.ecomsdk.data.error

fun Throwable.toSdkException() = SdkException(-1, message)
