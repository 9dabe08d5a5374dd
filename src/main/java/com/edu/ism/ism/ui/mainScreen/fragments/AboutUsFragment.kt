/*
 * Fetches an about-us record from the server and shows its HTML text, plus optional social-link
 * buttons, on one screen. onCreateView binds the views and starts the request. The asynchronous
 * Retrofit callback then renders the first returned item and picks a visibility state through
 * updateUI. Each state of updateUI shows exactly one of the progress bar, content view and
 * no-internet layout. The try-again button runs onRefresh, which shows progress and repeats the
 * request, and the callbacks rely on onCreateView having bound the lateinit views first.
 */
package com.edu.ism.ism.ui.mainScreen.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.AboutUsObj
import com.edu.ism.ism.utils.ToastUtils
import com.google.android.youtube.player.YouTubePlayer

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// UI states handled by updateUI
private const val UPDATE_UI_EMPTY = 1
private const val UPDATE_UI_CONTENT = 2
private const val UPDATE_UI_NO_INTERNET = 3
private const val UPDATE_UI_PROGRESS = 4

class AboutUsFragment : Fragment() {
    /**
     * All of these are bound in onCreateView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tryAgainButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var contentView: View
    private lateinit var descriptionTextView: TextView
    private lateinit var btnFacebook: ImageView
    private lateinit var btnInstagram: ImageView
    private lateinit var noInternetLayout: View

    private val TAG = AboutUsFragment::class.java.simpleName

    private var fullscreen = false
    private var YTPlayer: YouTubePlayer? = null

    /**
     * Looks up the system dimension by name. getIdentifier returns 0 when it is not found, so the
     * method then returns 0 and the spacer collapses instead of failing.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(TAG, "oncreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_about_us, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        val statusBarHeightView = view.findViewById<View>(R.id.status_bar_height_view)
        // Sizes the spacer view to the status bar height, so the content below starts under the
        // status bar.
        statusBarHeightView.layoutParams.height = getStatusBarHeight()
        descriptionTextView = view.findViewById(R.id.aboutUsDescription)
        progressBar = view.findViewById(R.id.progress_bar)
        noInternetLayout = view.findViewById(R.id.layout_no_internet_connection)
        tryAgainButton = view.findViewById(R.id.button_try_again_connect_to_internet)
        tryAgainButton.setOnClickListener { onRefresh() }
        contentView = view.findViewById(R.id.contentView)
        btnFacebook = view.findViewById(R.id.btnFacebook)
        btnInstagram = view.findViewById(R.id.btnInstagram)
        // The request starts on every view creation, so a recreated view fetches the data again.
        getAboutUsInfo()
        return view
    }

    /**
     * enqueue returns at once, and Retrofit on Android delivers the callbacks on the main thread,
     * so they may touch the views directly.
     */
    fun getAboutUsInfo(){
        val aboutInfoCall = App.client.getAboutUsInfo()
        aboutInfoCall.enqueue(object : Callback<List<AboutUsObj>>{
            override fun onResponse(call: Call<List<AboutUsObj>>, response: Response<List<AboutUsObj>>) {
                // isSuccessful is true only for 2xx codes. A 404 or 500, for example, falls to the
                // no-internet state.
                if (response.isSuccessful){
                    val aboutUsObjs = response.body()
                    // Only the first element is shown, and any further items in the list are
                    // ignored.
                    if (aboutUsObjs != null && aboutUsObjs.isNotEmpty()){
                        // On API 24 and above the flagged overload is used, and the
                        // single-argument form serves older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            descriptionTextView.setText(Html.fromHtml(aboutUsObjs[0].text, Html.FROM_HTML_MODE_LEGACY))
                        } else{
                            descriptionTextView.setText(Html.fromHtml(aboutUsObjs[0].text));
                        }
                        // The link buttons are set up before the content becomes visible.
                        showLinks(aboutUsObjs[0])
                        updateUI(UPDATE_UI_CONTENT)
                    } else {
                        //request is successful but null or size == 0, show empty state
                        updateUI(UPDATE_UI_EMPTY)
                    }
                } else {
                    updateUI(UPDATE_UI_NO_INTERNET)
                }
            }

            override fun onFailure(call: Call<List<AboutUsObj>>, t: Throwable) {
                // Both branches show the no-internet state, and a non-IO failure, such as a parse
                // error, also shows a toast.
                if (t is IOException){
                    updateUI(UPDATE_UI_NO_INTERNET)
                } else {
                    updateUI(UPDATE_UI_NO_INTERNET)

                    // The fragment may have been detached meanwhile; then there is no one to tell.
                    activity?.let { ToastUtils.showToast(it.applicationContext, it.getString(R.string.error_message_convertation_failed)) }

                }
            }

        })
    }

    /**
     * Buttons are only ever made visible here. With an empty URL a button keeps whatever
     * visibility the layout gives it.
     */
    private fun showLinks(aboutUsObj: AboutUsObj){
        if (aboutUsObj.fbURL.isNotEmpty()){
            btnFacebook.visibility = View.VISIBLE
            btnFacebook.setOnClickListener {
                openFacebook(aboutUsObj.fbURL)
            }
        }
        if (aboutUsObj.instURL.isNotEmpty()){
            btnInstagram.visibility = View.VISIBLE
            btnInstagram.setOnClickListener {
                openInst(aboutUsObj.instURL)
            }
        }
    }

    /**
     * Pinning the intent to a single package makes startActivity throw ActivityNotFoundException
     * when that app is absent. The catch then retries without a package, so any handler such as a
     * browser can open the URL.
     */
    private fun openInst(url: String) {
        val uri = Uri.parse(url)
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
        instagramIntent.`package` = "com.instagram.android"
        try {
            startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun openFacebook(url: String) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed. The
            // general catch handles that, and either path starts a VIEW intent for the URL.
            this.context!!.packageManager.getPackageInfo("com.facebook.katana", 0)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

    }

    /**
     * Progress is shown first, so the no-internet layout hides while the retry is in flight.
     */
    private fun onRefresh() {
        updateUI(UPDATE_UI_PROGRESS)
        getAboutUsInfo()
    }

    /**
     * A value matching none of the four constants changes nothing.
     */
    private fun updateUI(state: Int) {
        when(state){
            UPDATE_UI_PROGRESS ->{
                progressBar.visibility = View.VISIBLE
                contentView.visibility = View.GONE
                noInternetLayout.visibility = View.GONE
            }
            UPDATE_UI_CONTENT ->{
                progressBar.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
            }
            UPDATE_UI_NO_INTERNET ->{
                progressBar.visibility = View.GONE
                contentView.visibility = View.GONE
                noInternetLayout.visibility = View.VISIBLE
            }
            UPDATE_UI_EMPTY ->{
                progressBar.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                // The empty state reuses the content view, with placeholder text in place of the
                // description.
                descriptionTextView.setText("empty")
                noInternetLayout.visibility = View.GONE
            }
        }
    }


    companion object {

        /**
         * Returns a new fragment with no arguments, since all of its data comes from the network
         * request.
         */
        fun newInstance(): AboutUsFragment {
            return AboutUsFragment()
        }
    }
}
