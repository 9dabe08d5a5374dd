/*
 * Holds one contact record read from JSON by Gson, mapping snake_case keys such as phone_number
 * and additional_phone_number1 onto Kotlin properties.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Coordinates stay as strings, so callers must parse lat and lng before any numeric use.
 */
data class ISMContact(
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("latitude")
    @Expose
    val lat: String,
    @SerializedName("longitude")
    @Expose
    val lng: String,
    @SerializedName("address")
    @Expose
    val address: String,
    @SerializedName("phone_number")
    @Expose
    val phoneNumber: String,

    @SerializedName("additional_phone_number1")
    @Expose
    val additionalPhoneNumber: String,
    @SerializedName("email")
    @Expose
    val email: String)
