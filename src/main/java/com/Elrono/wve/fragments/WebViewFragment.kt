/*
 * Shows a web page inside a fragment. Once the activity is created, it finds the WebView, turns on
 * JavaScript, attaches the fragment's own client and loads `url`. It then wires the back icon to
 * the activity's back handling and puts `title` in the header. `url` and `title` must be set
 * before onActivityCreated runs, because they are read only there. The client shows the progress
 * bar when a page starts and hides it when the page finishes.
 */
package com.Elrono.wve.fragments

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.melnotix.R

class WebViewFragment : Fragment() {

    /**
     * Read once in onActivityCreated, so changing it afterwards does not reload the page.
     */
    var url: String = ""
    var title: String = ""
    var show_bottom_bar: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_webview, container, false)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val wv: WebView? = view?.findViewById(R.id.wv_main)

        if (wv != null) {
            val settings = wv.settings
            settings.javaScriptEnabled = true

            // The client property is initialised when the fragment is constructed, so it is
            // already set here even though it is declared further down.
            wv.webViewClient = webViewClient
            wv.loadUrl(url)
        }

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
    }

    val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // On API 21 and above, the requested address is loaded into the same WebView; below
            // that, the request is left to the default handling.
            if (Build.VERSION.SDK_INT >= 21 && view != null) {
                view.loadUrl(request?.url.toString())
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // This is the fragment's root view, not the `view` parameter; it is null once the
            // fragment's view is gone, and the safe calls then skip the update.
            val pbWebView: ProgressBar? = this@WebViewFragment.view?.findViewById(R.id.pb_webview)
            pbWebView?.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            val pbWebView = this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.pb_webview)
            pbWebView?.visibility = View.GONE
            super.onPageFinished(view, url)
        }
    }
}
