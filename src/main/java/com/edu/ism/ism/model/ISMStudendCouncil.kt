/*
 * Maps one Gson entry with id, image and text keys; every property is a var, so it can change
 * after parsing.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ISMStudendCouncil(
    @SerializedName("id")
    @Expose
    var id: String,
    @SerializedName("image")
    @Expose
    var image: String,
    @SerializedName("text")
    @Expose
    var text: String)
