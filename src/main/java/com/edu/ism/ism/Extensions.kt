package com.edu.ism.ism

import android.widget.EditText

/**
 * Empties the field and clears its error marker.
 */
fun EditText.reset() {
    setText("")
    error = null
}
