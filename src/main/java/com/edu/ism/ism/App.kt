package com.edu.ism.ism

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.edu.ism.ism.retrofit.ISMApiService
import com.edu.ism.ism.retrofit.RetrofitClient

/**
 * Makes the API client that every screen uses, against the base_url setting, and the
 * notification channel that DownloadService posts on.
 */
class App : Application() {

    companion object {
        lateinit var client: ISMApiService
    }

    override fun onCreate() {
        super.onCreate()
        client = RetrofitClient.create(getString(R.string.base_url))!!.create(ISMApiService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("ismChannel", "Downloads", NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
