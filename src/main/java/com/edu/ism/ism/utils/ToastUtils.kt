/*
 * Shows short or long toasts. The String short form goes through the showToast extension, while
 * the resource id and long forms call Toast directly.
 */
package com.edu.ism.ism.utils

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.edu.ism.ism.ui.showToast

object ToastUtils {
    fun showToast(context: Context, message: String) = context.showToast(message)

    fun showToast(context: Context, @StringRes message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
