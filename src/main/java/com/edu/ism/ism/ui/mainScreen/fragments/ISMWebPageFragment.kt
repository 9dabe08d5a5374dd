/*
 * Shows one web page in a WebView inside a pull-to-refresh layout, below a view sized to the
 * status bar. onCreateView binds the views, registers the refresh listener and then calls
 * setupWebView. setupWebView installs the client, turns on JavaScript and starts loading the page.
 * A pull waits four seconds before reloading and clearing the spinner.
 */
package com.edu.ism.ism.ui.mainScreen.fragments

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.edu.ism.ism.R

class ISMWebPageFragment : Fragment() {

    private val TAG = ISMWebPageFragment::class.java.simpleName

    private lateinit var webView: WebView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Pixel height of the platform's status_bar_height dimension, or 0 when getIdentifier does not
     * find it.
     */
    private val statusBarHeight: Int
        get() {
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

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ism_web_page, container, false)
        val statusBarBackground = view.findViewById<View>(R.id.statusBarBackground)
        statusBarBackground.layoutParams.height = statusBarHeight
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The listener only schedules the reload. webView is assigned further down in
                // onCreateView, before any pull can happen, so the lateinit field is set when run
                // executes. The spinner is cleared right after reload() is called, not when the
                // page finishes.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        webView.reload()
                        swipeRefreshLayout.isRefreshing = false
                    }
                }, 4000)
            }
        })
        webView = view.findViewById(R.id.web_view)
        setupWebView()
        Log.e(TAG, "oncreateView")
        return view
    }

    private fun setupWebView() {
        // The override passes SSL errors straight on to WebViewClient's own handling.
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }
        }
        val webSettings = webView.settings
        // JavaScript is enabled before loadUrl so the first load already runs scripts. The
        // matching lint warning is suppressed on onCreateView.
        webSettings.javaScriptEnabled = true
        webView.loadUrl("http://campus.example/")
    }

    companion object {
        fun newInstance() = ISMWebPageFragment()
    }
}
