/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: only the members
 * that the app calls. A player that is handed a video id shows that id; it streams nothing.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }
}
