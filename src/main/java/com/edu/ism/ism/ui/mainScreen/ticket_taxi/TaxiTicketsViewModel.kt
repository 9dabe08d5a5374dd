/*
 * Loads the taxi ticket list from the network once and exposes it as LiveData, with a separate
 * isOnline flag for connection failures. getTaxiTickets creates the holder and starts the request
 * only on its first call, so later calls get the same holder without fetching again. The Retrofit
 * callback then writes either the response body into the list or false into isOnline.
 */
package com.edu.ism.ism.ui.mainScreen.ticket_taxi

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.edu.ism.ism.App
import com.edu.ism.ism.model.TaxiTicket
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaxiTicketsViewModel (application: Application) : AndroidViewModel(application){
    private val TAG = TaxiTicketsViewModel::class.java.simpleName

    lateinit var taxiTicketList : MutableLiveData<List<TaxiTicket>>

     var isOnline = MutableLiveData<Boolean>()

     fun getTaxiTickets(): LiveData<List<TaxiTicket>>{
         // Lazy creation means only the first caller triggers loadTaxiTickets, and the result
         // lives as long as the view model.
         if (!::taxiTicketList.isInitialized){
             taxiTicketList = MutableLiveData()
             loadTaxiTickets()
         }
         return taxiTicketList
     }

     fun loadTaxiTickets(){
         App.client.getTaxiTickets().enqueue(object : Callback<List<TaxiTicket>>{
             override fun onFailure(call: Call<List<TaxiTicket>>, t: Throwable) {
                 // Only an IOException counts as being offline; any other failure is just logged.
                 if (t is IOException){
                    isOnline.value=false
                 }
                 Log.e(TAG,"fail loading taxi tickets")
             }

             override fun onResponse(call: Call<List<TaxiTicket>>, response: Response<List<TaxiTicket>>) {
                // For a non-2xx response Retrofit's body() is null, so observers can receive a
                // null list here.
                taxiTicketList.value = response.body()
             }
         })
     }
}
