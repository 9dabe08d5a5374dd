/*
 * Starts the video list request as soon as the view model is made. A screen recreated under the
 * same view model reads the kept result instead of asking again.
 */
package com.edu.ism.ism.ui.mainScreen.video_section

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.edu.ism.ism.App
import com.edu.ism.ism.model.VideoLink
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the video list once for the screen's lifetime. state carries VideoActivity's codes:
 * 1 nothing to show, 2 loaded, 3 no connection.
 */
class VideoListPageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Mutable holders stay private; screens observe only the read-only views below.
     */
    private val links = MutableLiveData<List<VideoLink>>()
    private val pageState = MutableLiveData<Int>()

    val videoLinks: LiveData<List<VideoLink>> = links
    val state: LiveData<Int> = pageState

    init {
        App.client.getVideoLinks().enqueue(object : Callback<List<VideoLink>> {
            override fun onResponse(call: Call<List<VideoLink>>, response: Response<List<VideoLink>>) {
                // links is set before the state, so an observer reacting to state 2 already finds
                // the list.
                links.value = response.body()
                // A non-2xx answer reaches here with a null body and gives 1, as an empty list
                // does.
                pageState.value = if (response.body().isNullOrEmpty()) 1 else 2
            }

            override fun onFailure(call: Call<List<VideoLink>>, t: Throwable) {
                // IOException covers an unreachable host or no network and gives 3; other errors,
                // such as an unreadable body, give 1.
                pageState.value = if (t is IOException) 3 else 1
            }
        })
    }
}
