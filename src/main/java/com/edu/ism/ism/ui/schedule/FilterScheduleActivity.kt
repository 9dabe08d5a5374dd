/*
 * Lets the user pick a group and a semester from two spinners, then opens ScheduleActivity for
 * that choice. Each spinner is filled by its own asynchronous Retrofit request, and the response
 * lists are kept in fields. Spinner labels are added in list order, so a spinner position is also
 * the index of the matching model object. A network failure shows a no-internet toast, and an
 * unsuccessful HTTP response leaves that spinner without items. As a result, the OK action does
 * nothing until both lists have loaded.
 */
package com.edu.ism.ism.ui.schedule

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Group
import com.edu.ism.ism.model.Semester
import com.edu.ism.ism.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilterScheduleActivity : AppCompatActivity() {
    companion object {
        private val TAG = FilterScheduleActivity::class.java.simpleName
    }

    /**
     * Index i here matches row i of the group spinner, because the labels are built by iterating
     * this list in order.
     */
    private var groupList: List<Group>? = null
    private var semesterList: List<Semester>? = null

    private lateinit var groupSpinner: Spinner
    private lateinit var semesterSpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_schedule)
        groupSpinner = findViewById(R.id.group)
        semesterSpinner = findViewById(R.id.semester)
        initToolbar()
        // Both requests are queued at once and may finish in either order; each callback fills
        // only its own spinner.
        getGroup()
        getSem()
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun getSem() {
        App.client.getSemesterList().enqueue(object : Callback<List<Semester>> {
            override fun onResponse(call: Call<List<Semester>>, response: Response<List<Semester>>) {
                // On a non-2xx response the spinner keeps no adapter, so its selectedItem stays
                // null and onClickOK returns early.
                if (response.isSuccessful) {
                    val data = ArrayList<String>()
                    // A null body leaves the label list empty, giving a spinner with no rows.
                    semesterList = response.body()
                    semesterList?.let {
                        for (semester in it) {
                            data.add(semester.semester)
                        }
                    }

                    val adapter = ArrayAdapter<String>(this@FilterScheduleActivity, android.R.layout.simple_spinner_dropdown_item, data)
                    semesterSpinner.adapter = adapter
                }
            }

            override fun onFailure(call: Call<List<Semester>>, t: Throwable) {
                ToastUtils.showToast(this@FilterScheduleActivity, R.string.no_internet_connection)
            }

        })
    }

    private fun getGroup() {
        App.client.getGroupList().enqueue(object : Callback<List<Group>> {
            override fun onResponse(call: Call<List<Group>>, response: Response<List<Group>>) {
                if (!response.isSuccessful)
                    return
                val data = ArrayList<String>()
                groupList = response.body()
                groupList?.let {
                    for (group in it) {
                        data.add(group.name)
                    }
                }

                // Retrofit on Android delivers callbacks on the main thread, which is why the
                // adapter can be set directly here.
                val adapter = ArrayAdapter<String>(this@FilterScheduleActivity, android.R.layout.simple_spinner_dropdown_item, data)
                groupSpinner.adapter = adapter
            }

            override fun onFailure(call: Call<List<Group>>, t: Throwable) {
                ToastUtils.showToast(this@FilterScheduleActivity, R.string.no_internet_connection)
            }

        })
    }

    /**
     * Both checks stop navigation when a list failed to load or came back empty, since then no
     * item can be selected.
     */
    fun onClickOK(view: View) {
        if (groupSpinner.selectedItem == null)
            return

        if (semesterSpinner.selectedItem == null)
            return

        val intent = Intent(this, ScheduleActivity::class.java)
        // The whole Group object goes into the intent, so it must be Serializable or Parcelable
        // for a putExtra overload to accept it. Only the semester's id is passed, e.g. picking the
        // second semester sends semesterList[1].id.
        intent.putExtra("group", groupList?.get(groupSpinner.selectedItemPosition))
        intent.putExtra("semester", semesterList?.get(semesterSpinner.selectedItemPosition)?.id)
        startActivity(intent)
        // Finishing here removes the filter screen from the back stack, so Back from the schedule
        // does not return to it.
        finish()
    }
}
