/*
 * Carries an air-ticket contact entry: phone numbers and an email that Gson maps from snake_case
 * JSON keys.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("unused")
open class AirTicket(
        val title: String,
        @Expose @SerializedName(value = "phone_number") val phoneNumber: String,
        @Expose @SerializedName(value = "additional_phone_number1") val additionalPhoneNumber1: String,
        @Expose @SerializedName(value = "additional_phone_number2") val additionalPhoneNumber2: String,
        @Expose @SerializedName(value = "email") val email: String)
