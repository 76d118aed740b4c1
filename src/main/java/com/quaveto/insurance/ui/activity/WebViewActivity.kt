/*
 * Shows an HTML string from the "content" extra in a WebView, with the toolbar titled from the
 * "title" extra. The annotations set the extras and the webView field before afterViews runs, and
 * onDestroy tears the WebView down.
 */
package com.quaveto.insurance.ui.activity

import android.view.ViewGroup
import android.webkit.WebView

import com.quaveto.insurance.R
import com.quaveto.insurance.app.Constants

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_web_view)
open class WebViewActivity : BaseActivity() {

    /**
     * Both extras must be supplied; an unset lateinit throws when afterViews reads it.
     */
    @Extra(value = "content")
    lateinit var content: String
    @Extra(value = "title")
    lateinit var webTitle: String
    @ViewById(R.id.webView)
    lateinit var webView: WebView

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        setTitle(webTitle)
        // Relative URLs inside content resolve against Constants.API_BASE_URL.
        webView.loadDataWithBaseURL(Constants.API_BASE_URL, content, "text/html; charset=UTF-8", null, null)
    }

    /**
     * Detaches the WebView before destroying it; destroy is wrapped so that a throw there still
     * lets super.onDestroy run.
     */
    override fun onDestroy() {
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        webView.stopLoading()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = false
        webView.clearHistory()
        webView.loadUrl("about:blank")
        webView.removeAllViews()
        try {
            webView.destroy()
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        super.onDestroy()
    }
}
