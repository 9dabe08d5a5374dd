/*
 * Reports whether the device has an active, connected network; with no active network it returns
 * false.
 */
package com.edu.ism.ism.utils

import android.content.Context
import android.net.ConnectivityManager

object Connectivity {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
