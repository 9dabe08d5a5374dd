/*
 * Shows a title-less library dialog with three buttons over AcademicsActivity. It takes that
 * activity type, not just any Context, so it can call unblur on it. The window spans the full
 * width at content height with a transparent background, so only the layout's own drawing shows.
 */
package com.edu.ism.ism.ui.academics

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.edu.ism.ism.R

class LibraryDialog(val activity: AcademicsActivity) : Dialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is set; doing it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.library_dialog)
        // The window size is set after the content so the dialog fills the width instead of its
        // default size.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val library = findViewById<Button>(R.id.library)
        val books = findViewById<Button>(R.id.books)
        val physic = findViewById<Button>(R.id.physic)
        library.setOnClickListener(this)
        books.setOnClickListener(this)
        physic.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.physic -> {

            }
            R.id.books -> {

            }
            R.id.library -> {

            }
        }
    }

    override fun onBackPressed() {
        // The superclass call cancels the dialog, which runs the activity's cancel listener;
        // unblur then clears the blur again through the activity.
        super.onBackPressed()
        activity.unblur()
    }
}
