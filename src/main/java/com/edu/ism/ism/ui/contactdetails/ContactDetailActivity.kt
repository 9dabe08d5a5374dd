package com.edu.ism.ism.ui.contactdetails

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.model.CampusDetail
import com.edu.ism.ism.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_contact_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactDetailActivity : AppCompatActivity() {

    /**
     * Created with this activity as context. ContactDetailAdapter keeps it for permission requests
     * and dialing.
     */
    private var adapter = ContactDetailAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        // Defaults to -1 when the extra is absent. That value is passed to getContacts unchanged.
        val campusId = intent.getIntExtra("CampusId",-1)
        val campus = intent.getSerializableExtra("campus") as Campus
        initToolbar(campus)
        setupRV()
        // setupRV runs first so the adapter is attached to rv before the response calls swapData.
        getContacts(campusId)
    }

    private fun initToolbar(campus: Campus?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        campus?.let {
            val title = toolbar.findViewById<TextView>(R.id.title)
            title.text = campus.name
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        // The back arrow closes this screen.
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRV() {
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun getContacts(campusId: Int){
        App.client.getContacts(campusId).enqueue(object : Callback<ArrayList<CampusDetail>>{
            override fun onResponse(call: Call<ArrayList<CampusDetail>>, response: Response<ArrayList<CampusDetail>>) {
                if (response.isSuccessful){
                    val campusDetails = response.body()
                    // Only the roles of the first CampusDetail in the body are shown. Any later
                    // entries are ignored, and an empty or missing body leaves the list empty.
                    campusDetails?.firstOrNull()?.let { adapter.swapData(it.roles) }
                }
            }

            // On failure the list stays as it was, which is empty on first load, and a toast says why.
            override fun onFailure(call: Call<ArrayList<CampusDetail>>, t: Throwable) {
                ToastUtils.showToast(this@ContactDetailActivity, R.string.no_internet_connection)
            }

        })
    }
}
