/*
 * Shows a list of contacts fetched over the network beside an osmdroid map with one marker per
 * entry. onCreateView loads the osmdroid configuration, binds the views, wires the list adapter,
 * starts the asynchronous Retrofit request and sets up the map. The request callback fills
 * campuses, the adapter and the map overlays, then picks the visible panel through updateUI.
 * Tapping a row centres the map on the entry at that position in campuses, so that list and the
 * adapter's data must stay in the same order.
 */
package com.edu.ism.ism.ui.mainScreen.fragments

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.ISMContact
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.ui.mainScreen.adapter.CampusesAdapter
import com.edu.ism.ism.utils.ToastUtils

import java.io.IOException

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CampusesAdapter
    private lateinit var map: MapView
    /**
     * Holds the last non-empty response, and row clicks index into it. It stays empty until the
     * first successful load and is not cleared by later empty or failed loads.
     */
    private var campuses: List<ISMContact> = emptyList()

    private lateinit var progressBar: ProgressBar
    private lateinit var noInternetLayout: View
    private lateinit var tryAgainButton: Button
    private lateinit var contentView: View

    private val TAG = ContactFragment::class.java.simpleName
    /**
     * Looks up the platform's status_bar_height dimension and returns its pixel size, or 0 when
     * getIdentifier returns 0 because the resource is not found.
     */
    val statusBarHeight: Int
        get() {
            var result = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The configuration is loaded before the layout holding the MapView is inflated, so the
        // map picks up the settings from the default shared preferences.
        Configuration.getInstance()
            .load(context, PreferenceManager.getDefaultSharedPreferences(context))
        val view = inflater.inflate(R.layout.fragment_contact, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        recyclerView = view.findViewById(R.id.campusRV)
        map = view.findViewById(R.id.map)
        progressBar = view.findViewById(R.id.progress_bar)
        noInternetLayout = view.findViewById(R.id.layout_no_internet_connection)
        tryAgainButton = view.findViewById(R.id.button_try_again_connect_to_internet)

        tryAgainButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onRefresh()
            }
        })
        contentView = view.findViewById(R.id.contentView)


        // setupRV must run before getISMContacts because the callback writes into adapter.
        // setupMap can follow the call because the request is only enqueued here, and its callback
        // arrives later.
        setupRV()
        getISMContacts()
        setupMap()

        val statusBarBackground = view.findViewById<View>(R.id.statusBarBackground)
        statusBarBackground.layoutParams.height = statusBarHeight
        Log.e(TAG, "oncreate")
        return view
    }

    private fun setupRV() {
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        val orientation = linearLayoutManager.orientation
        val dividerItemDecoration =
            DividerItemDecoration(context, orientation)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // activity!! throws if the fragment is detached; onCreateView runs while it is attached.
        adapter = CampusesAdapter(activity!!)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // position is the adapter row and indexes campuses, the same list given to
                // setDataList. Zoom 15 is closer than the 12 set after a load.
                val lat = campuses[position].lat.toDouble()
                val lon= campuses[position].lng.toDouble()
                map.controller.setCenter(GeoPoint(lat, lon))
                map.controller.setZoom(15.0)
            }

            override fun onItemLongClick(position: Int) {
                TODO("not implemented")
            }
        })
        recyclerView.adapter = adapter
    }

    private fun getISMContacts() {
        App.client
            .getISMContacts()
            .enqueue(object : Callback<List<ISMContact>> {
                // Both branches show state 3, whose button retries. Non-IO throwables, such as a
                // failure converting the body, also get a toast.
                override fun onFailure(call: Call<List<ISMContact>>, t: Throwable) {
                    if (t is IOException) {
                        updateUI(3)
                    } else {
                        updateUI(3)
                        // The fragment may have been detached meanwhile; then there is no one to tell.
                        activity?.let {
                            ToastUtils.showToast(
                                it.applicationContext,
                                it.getString(R.string.error_message_convertation_failed)
                            )
                        }
                    }
                }

                override fun onResponse(
                    call: Call<List<ISMContact>>,
                    response: Response<List<ISMContact>>
                ) {
                    // An HTTP error status shows state 3, whose button tries again.
                    if (!response.isSuccessful) {
                        updateUI(3)
                        return
                    }

                    val ismContacts = response.body()
                    // A null body or an empty list gives state 1, which shows the content area
                    // unchanged. The adapter, campuses and any earlier markers are left as they
                    // were.
                    if (ismContacts == null || ismContacts.isEmpty()) {
                        updateUI(1)
                        return
                    } else {
                        // campuses is assigned before the adapter gets the same list, so a click
                        // on a new row finds its entry.
                        campuses = ismContacts
                        adapter.setDataList(ismContacts)
                        drawMarkersAtMap(ismContacts)
                        updateUI(2)
                    }
                }
            })
    }

    /**
     * Adds one Marker per entry, anchored at horizontal centre and bottom edge so the pin's tip
     * sits on the point. Each iteration resets the same fixed centre and zoom 12, so a non-empty
     * list always ends at that view; an empty list leaves the view alone. Markers are appended to
     * overlays, so each successful load adds another set.
     */
    fun drawMarkersAtMap(campuses: List<ISMContact>) {
        campuses.forEach {
            val lat = it.lat.toDouble()
            val lon = it.lng.toDouble()
            val marker = Marker(map)
            marker.position = GeoPoint(lat, lon)
            marker.setAnchor(0.5f, 1.0f)
            marker.title = it.address
            map.controller.setCenter(GeoPoint(42.8807787, 74.5421781))
            map.controller.setZoom(12.0)
            map.overlays.add(marker)
        }
    }

    companion object {
        /**
         * Both factories return a fresh fragment; param1 and param2 are not used.
         */
        fun newInstance(param1: String, param2: String) = ContactFragment()

        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwarding the lifecycle lets the MapView resume and pause its own work together with
        // the fragment.
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    private fun setupMap() {
        // Uses the MAPNIK tile source and opens at zoom 17 on a fixed point until drawMarkersAtMap
        // replaces that view.
        map.setTileSource(TileSourceFactory.MAPNIK)
        map.setBuiltInZoomControls(true)
        map.setMultiTouchControls(true)
        val mapController = map.controller
        mapController.setZoom(17.0)
        mapController.setCenter(GeoPoint(42.882004, 74.582748))
        // Built-in zoom buttons are switched off again after being switched on, which leaves pinch
        // zoom from multi-touch.
        map.setBuiltInZoomControls(false)
    }

    private fun onRefresh() {
        // State 4 shows only the progress bar until the new callback picks a final state.
        updateUI(4)
        getISMContacts()
    }

    /**
     * Sets which of the progress bar, content and no-connection panel is visible. States 1 and 2
     * show only content, 3 only the error panel, and 4 only the progress bar. Any other value
     * changes nothing.
     */
    private fun updateUI(state: Int) {
        when (state) {
            1 -> {
                // Empty
                progressBar.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
            }

            2 -> {
                progressBar.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
            }
            3 -> {
                // No internet
                progressBar.visibility = View.GONE
                contentView.visibility = View.GONE
                noInternetLayout.visibility = View.VISIBLE
            }
            4 -> {
                // Loading
                progressBar.visibility = View.VISIBLE
                contentView.visibility = View.GONE
                noInternetLayout.visibility = View.GONE
            }
            else -> {
            }
        }

    }

}
