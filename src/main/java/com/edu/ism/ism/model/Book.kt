/*
 * Holds one library book as Gson reads it: title, author, and the cover image and link from
 * snake_case keys.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Book(
    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("author") val author: String,
    @Expose @SerializedName("cover_image") val coverImage: String,
    @Expose @SerializedName("book_link") val bookLink: String
)
