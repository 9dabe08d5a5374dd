/*
 * Stand-in for the YouTube Android Player API's player view (see YouTubePlayer.java): a plain
 * dark box that names the video it was asked to load.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinHeight(400);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String id) {
                setText("YouTube video " + id);
            }
        }, false);
    }
}
