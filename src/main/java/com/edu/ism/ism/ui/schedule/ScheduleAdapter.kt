/*
 * Binds the list of days into an outer RecyclerView. Each row shows a date and weekday and holds
 * its own nested RecyclerView of subjects. setScheduleList replaces the whole list and triggers a
 * full rebind. Each bind builds a fresh SubjectListAdapter for that day's subjects.
 */
package com.edu.ism.ism.ui.schedule

import android.app.Activity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.ScheduleItem

class ScheduleAdapter(private val activity: Activity) : RecyclerView.Adapter<ScheduleAdapter.ScheduleItemViewHolder>() {

    private var scheduleItemList: List<ScheduleItem> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    inner class ScheduleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val dateTextView: TextView = itemView.findViewById(R.id.date)
        private val dayOfTheWeekTextView: TextView = itemView.findViewById(R.id.day_of_the_week)
        private val rv: RecyclerView = itemView.findViewById(R.id.sub_rv)

        init {
            // Added once per holder, since holders are rebound when recycled
            rv.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }

        fun setData(item: ScheduleItem) {
            dateTextView.text = item.classDate
            dayOfTheWeekTextView.text = item.dayOfTheWeek
            // A fresh adapter and layout manager are attached on every bind, so a recycled holder
            // never shows the previous day's subjects. When subjects is null, the adapter is
            // cleared for the same reason.
            item.subjects?.also {
                val adapter = SubjectListAdapter(activity)
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = adapter
                adapter.setSubjects(it)
            } ?: run { rv.adapter = null }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleItemViewHolder {
        val view = inflater.inflate(R.layout.schedule_item, parent, false)
        return ScheduleItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return scheduleItemList.size
    }

    override fun onBindViewHolder(holder: ScheduleItemViewHolder, position: Int) =
        holder.setData(scheduleItemList[position])

    /**
     * Stores the given list reference and redraws every row.
     */
    fun setScheduleList(list: List<ScheduleItem>) {
        scheduleItemList = list
        notifyDataSetChanged()
    }

}
