/*
 * Binds VideoLink items into rows with a preview image, a title, a description, a play control and
 * a share control. The activity passes in a whole list through setData, which replaces the current
 * list and redraws every row. Each row builds its thumbnail address from a string resource and the
 * video id. Play opens YoutubeVideoPlayerDialogFragment with the id in its arguments, and share
 * sends a plain-text intent containing a video link. Rows without an id show only their texts and
 * an error image, with both controls disabled. The click listener is lateinit, so it must be set
 * before any row is clicked.
 */
package com.edu.ism.ism.ui.mainScreen.video_section

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.VideoLink
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.squareup.picasso.Picasso

/**
 * The activity supplies string resources, the fragment manager for the player dialog and the
 * context for starting the share intent.
 */
class VideoListAdapter(internal val activity: AppCompatActivity) : RecyclerView.Adapter<VideoListAdapter.MyViewHolder>() {
    private val TAG = VideoListAdapter::class.java.simpleName
    /**
     * The list starts empty, so getItemCount returns 0 until setData is called.
     */
    private var videoList: List<VideoLink>
    private val inflater: LayoutInflater
    internal lateinit var onItemClickListener: OnItemClickListener

    init {
        videoList = emptyList()
        inflater = LayoutInflater.from(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.video_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.setData(videoList[position], position)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    internal fun setData(list: List<VideoLink>) {
        this.videoList = list
        // The whole list is redrawn because there is no per-item diffing; the given list is kept
        // by reference.
        notifyDataSetChanged()

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTextView: TextView
        var descriptionTextView: TextView
        var previewImage: ImageView
        var playImageView: ImageView
        var shareButton: ImageView

        init {
            previewImage = itemView.findViewById(R.id.preview_image)
            playImageView = itemView.findViewById(R.id.play_video)
            shareButton = itemView.findViewById(R.id.share_button)
            titleTextView = itemView.findViewById(R.id.title)
            descriptionTextView = itemView.findViewById(R.id.subTitle)

            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it reflects moves since binding and is
                // -1 (NO_POSITION) if the row is being removed.
                onItemClickListener.onItemClick(adapterPosition)
            }
        }

        fun setData(link: VideoLink, position: Int) {
            // When the video id is null or empty, the row shows this item's texts and no video.
            if (link.youtubeVideoId.isNullOrEmpty()) {
                titleTextView.text = link.title
                descriptionTextView.text = link.description
                Picasso.get().load(R.drawable.error_image_place_holder).into(previewImage)
                // Holders are recycled, so the listeners are cleared; otherwise a row once bound
                // to a video would still play or share the old id.
                playImageView.setOnClickListener(null)
                shareButton.setOnClickListener(null)
                return
            }
            Log.e(TAG, link.youtubeVideoId)
            // The id is inserted as the format argument of the preview-link resource template.
            val imageLink = activity.getString(R.string.image_preview_link, link.youtubeVideoId)

            Picasso.get()
                    .load(imageLink)
                    .placeholder(R.drawable.image_place_holder)
                    .error(R.drawable.error_image_place_holder)
                    .into(previewImage)

            titleTextView.text = link.title
            descriptionTextView.text = link.description
            Log.e(TAG, link.youtubeVideoId)

            playImageView.setOnClickListener {
                val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                // The back-stack entry lets back press dismiss the dialog by popping this
                // transaction.
                fragmentTransaction.addToBackStack(null)
                val dialogFragment: DialogFragment = YoutubeVideoPlayerDialogFragment()
                val bundle = Bundle()
                bundle.putString("youtubeVideoId", link.youtubeVideoId)

                dialogFragment.arguments = bundle
                dialogFragment.show(fragmentTransaction, "dialog")

            }
            shareButton.setOnClickListener {
                // The share text is the video-url resource with the same id filled in, sent as
                // plain text so any app that accepts text can receive it.
                val shareLink = activity.getString(R.string.video_url, link.youtubeVideoId)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch this video")
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink)
                activity.startActivity(shareIntent)
            }
        }
    }
}
