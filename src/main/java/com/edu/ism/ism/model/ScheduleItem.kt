/*
 * Maps one Gson schedule entry, renaming the week_day and class_date keys and nesting a subjects
 * list of Subject objects.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScheduleItem(
    @SerializedName("id") @Expose
    var id: String,

    @SerializedName("week_day") @Expose
    var dayOfTheWeek: String,

    @SerializedName("class_date") @Expose
    var classDate: String,

    @SerializedName("subjects") @Expose
    var subjects: List<Subject>
)
