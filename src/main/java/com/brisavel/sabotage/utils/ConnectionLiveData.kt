/*
 * Seeds the value from the active network's capabilities when observation starts, then follows a
 * network callback that is registered in onActive and removed in onInactive.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

/**
 * true while the device has a network with internet access, false otherwise. Listens only while
 * observed.
 */
class ConnectionLiveData(context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // The request matches only internet-capable networks, so availability means connected;
        // postValue is used because callbacks run off the main thread.
        override fun onAvailable(network: Network) = postValue(true)

        // Losing one network need not mean losing all, for example Wi-Fi dropping while mobile
        // data stays up, so the active network is checked again.
        override fun onLost(network: Network) = postValue(isConnected())
    }

    private fun isConnected(): Boolean = connectivityManager.activeNetwork
        ?.let { connectivityManager.getNetworkCapabilities(it) }
        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    override fun onActive() {
        postValue(isConnected())
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            callback
        )
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
