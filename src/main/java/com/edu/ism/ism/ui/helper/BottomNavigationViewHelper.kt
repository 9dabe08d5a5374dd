/*
 * Turns off the shifting style of a support-library BottomNavigationView by setting a private flag
 * on its inner menu view through reflection, then resets each item so the change is drawn.
 */
package com.edu.ism.ism.ui.helper

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.util.Log

object BottomNavigationViewHelper {
    // removes shift mode for bottom navbar
    @SuppressLint("RestrictedApi")
    fun disableShiftMode(view: BottomNavigationView) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            // The field is looked up by its private name, so if the library has no such field,
            // NoSuchFieldException is caught below and only logged, and the view keeps shifting.
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                // The cast assumes every child of the menu view is a BottomNavigationItemView; any
                // other child would throw ClassCastException, which is not caught here.
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            Log.e("BNVHelper", "Unable to get shift mode field", e)
        } catch (e: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e)
        }

    }
}
