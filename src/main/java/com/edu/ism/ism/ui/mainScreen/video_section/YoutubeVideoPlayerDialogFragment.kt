/*
 * Uses a YouTube player view as the dialog's content and initializes it with the key from
 * resources. Once the player is ready it loads the video named in the arguments. The dialog acts
 * as its own initialization listener.
 */
package com.edu.ism.ism.ui.mainScreen.video_section

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.edu.ism.ism.R
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

/**
 * Plays the video whose id comes in the "youtubeVideoId" argument.
 */
class YoutubeVideoPlayerDialogFragment : DialogFragment(), YouTubePlayer.OnInitializedListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val playerView = YouTubePlayerView(context!!)
        playerView.initialize(getString(R.string.youtube_api_key), this)
        return playerView
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        // A restored player keeps its own video and position, so loading again would restart it.
        if (!wasRestored) {
            player.loadVideo(arguments!!.getString("youtubeVideoId"))
        }
    }
}
