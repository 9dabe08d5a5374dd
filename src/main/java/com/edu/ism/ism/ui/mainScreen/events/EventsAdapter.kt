/*
 * Renders a list of Event objects as rows, each with a Picasso-loaded image, a title and a
 * description parsed from HTML. The activity replaces the whole list through setData. It must also
 * set the click listener before any row is tapped, because each view holder forwards clicks to
 * that listener with the row's adapter position.
 */
package com.edu.ism.ism.ui.mainScreen.events

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Event
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.squareup.picasso.Picasso

class EventsAdapter constructor(context: Context)
    : RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var eventsList = listOf<Event>()

    init {
        this.inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = inflater.inflate(R.layout.events_item, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = eventsList[position]
        holder.setData(event, position)
    }

    override fun getItemCount(): Int {
        return eventsList.size
    }

    internal fun setData(events: List<Event>) {
        this.eventsList = events
        // Keeps the caller's list reference and redraws every row, because no per-item change is
        // reported.
        notifyDataSetChanged()
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val eventImage: ImageView = itemView.findViewById(R.id.imageView)
        val title: TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.content)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it reflects the row's current place in
                // the list. During a layout change it can be RecyclerView.NO_POSITION (-1).
                onItemClickListener.onItemClick(adapterPosition)
            }
        }

        fun setData(event: Event, position: Int) {
            // If the image fails to load, the launcher foreground drawable is shown instead.
            Picasso.get().load(event.image).error(R.drawable.ic_launcher_foreground).into(eventImage)
            this.title.text = event.title
            // API 24 and later take a flags argument, so earlier versions use the one-argument
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.description.text = Html.fromHtml(event.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                this.description.text = Html.fromHtml(event.description)
            }
        }
    }

    /**
     * Must be assigned before any row is clicked, because reading an unset lateinit property
     * throws.
     */
    internal lateinit var onItemClickListener: OnItemClickListener
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
