/*
 * A flat RecyclerView adapter that shows each subject of one day as its class time and title.
 * ScheduleAdapter creates one per bound day and fills it through setSubjects.
 */
package com.edu.ism.ism.ui.schedule

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Subject

class SubjectListAdapter (activity: Activity) : RecyclerView.Adapter<SubjectListAdapter.SubjectViewHolder>() {

    private var subjectList : List<Subject> = emptyList()
    private val inflater : LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val view = inflater.inflate(R.layout.subject_item, parent,false)
        return SubjectViewHolder(view)
    }

    override fun getItemCount() : Int {
        return subjectList.size
    }

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int ) {
        holder.setData(subjectList[position])
    }

    /**
     * Replaces the list reference and redraws all rows. An empty list leaves the nested
     * RecyclerView with no rows.
     */
    fun setSubjects(list: List<Subject>) {
        subjectList = list
        notifyDataSetChanged()
    }

    class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeTextView: TextView = itemView.findViewById(R.id.time)
        private val subjectTextView: TextView = itemView.findViewById(R.id.subjectTitle)

        /**
         * Writes both texts on every bind, so a recycled holder never keeps the previous subject's
         * values.
         */
        fun setData(subject: Subject) {
            timeTextView.text = subject.classTime
            subjectTextView.text = subject.title
        }
    }

}
