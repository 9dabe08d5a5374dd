/*
 * Groups a mutable list of Contact entries under one title.
 */
package com.edu.ism.ism.model

import java.util.ArrayList

data class Role (
    val contacts: ArrayList<Contact>,
    val title: String
)
