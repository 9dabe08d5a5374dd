/*
 * Maps a Gson object whose passport_and_visa_procedure key fills the text property, alongside its
 * id.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PassportAndVisaProcedure(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("passport_and_visa_procedure")
    @Expose
    val text: String
)
