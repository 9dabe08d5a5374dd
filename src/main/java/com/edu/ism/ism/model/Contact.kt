/*
 * Holds one contact person as Gson reads it: a name, a profession and a phone number from
 * phone_number.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Contact(
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("profession") val profession: String,
    @Expose @SerializedName("phone_number") val phoneNumber: String
)
