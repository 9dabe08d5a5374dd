/*
 * Holds the air ticket list for its screen and fetches it through App.client with an asynchronous
 * Retrofit call. The first getAirTickets call creates the LiveData and starts the load, and later
 * calls return that same object without fetching again. The callback posts the response body on
 * success, and on failure posts either an offline flag or a null list.
 */
package com.edu.ism.ism.ui.mainScreen.ticket_air

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.edu.ism.ism.App
import com.edu.ism.ism.model.AirTicket
import com.edu.ism.ism.utils.Connectivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AirTicketViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays uninitialized until the first getAirTickets call creates it.
     */
    lateinit var airTicketList: MutableLiveData<List<AirTicket>>

    private var isOnline = MutableLiveData<Boolean>()

    fun isOnline(): MutableLiveData<Boolean> {
        return isOnline
    }

    /**
     * Replaces the whole LiveData object, so observers registered on the previous object receive
     * no later values from loadAirTickets.
     */
    fun setOnline(isOnline: MutableLiveData<Boolean>) {
        this.isOnline = isOnline
    }

    fun getAirTickets(): LiveData<List<AirTicket>> {

        // Only the first call starts a request; a ViewModel outlives configuration changes, so a
        // recreated screen gets the list that was already loaded.
        if (!::airTicketList.isInitialized) {
            airTicketList = MutableLiveData()
            loadAirTickets()
        }

        return airTicketList
    }

    fun loadAirTickets() {
        App.client.getAirTickets().enqueue(object : Callback<List<AirTicket>> {
            override fun onFailure(call: Call<List<AirTicket>>, t: Throwable) {
                // isOnline becomes false only when the failure happens with no connection;
                // otherwise the tickets become null, as for an unsuccessful response.
                if (!Connectivity.isConnected(getApplication<Application>())) {
                    isOnline().value = false
                } else {
                    airTicketList.value = null
                }
            }

            override fun onResponse(call: Call<List<AirTicket>>, response: Response<List<AirTicket>>) {
                // Retrofit gives a null body for unsuccessful responses, so observers see null
                // rather than an empty list.
                airTicketList.value = response.body()
            }

        })
    }
}
