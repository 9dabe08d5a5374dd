/*
 * Describes a video entry whose JSON name key becomes title, while youtube_video_id holds the
 * video's identifier on YouTube.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoLink(
        @Expose @SerializedName(value = "id") val id: String,
        @Expose @SerializedName(value = "youtube_video_id") val youtubeVideoId: String,
        @Expose @SerializedName(value = "name") val title: String,
        @Expose @SerializedName(value = "description") val description: String)
