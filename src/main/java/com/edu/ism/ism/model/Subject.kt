/*
 * Maps the JSON keys subject and class_time onto a subject's title and class time.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Subject(@Expose @SerializedName("subject") var title: String,
                   @Expose @SerializedName("class_time") var classTime: String)
