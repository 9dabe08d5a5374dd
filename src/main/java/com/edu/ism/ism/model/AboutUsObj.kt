/*
 * Holds the about-us answer as Gson reads it: the social page links, a YouTube video id and the
 * description text.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AboutUsObj(
    @Expose @SerializedName("facebook") val fbURL: String,
    @Expose @SerializedName("instagram") val instURL: String,
    @Expose @SerializedName("youtube_video_id") val youtubeVideoId: String,
    @Expose @SerializedName("text") val text: String
)
