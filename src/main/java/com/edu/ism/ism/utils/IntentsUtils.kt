package com.edu.ism.ism.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Callers check CALL_PHONE before dial, so it calls the number at once.
 */
object IntentsUtils {
    fun dial(activity: Activity, phoneNumber: String?) {
        activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")))
    }

    fun sendEmail(activity: Activity, email: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        activity.startActivity(Intent.createChooser(intent, "Send email..."))
    }
}
