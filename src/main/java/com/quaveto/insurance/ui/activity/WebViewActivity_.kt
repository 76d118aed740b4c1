/*
 * Extends WebViewActivity so that it reads the "content" and "title" extras, looks up its WebView,
 * and can be started through a builder. In onCreate this instance's notifier is made current just
 * long enough for init_ to register the activity and inject extras, and it is restored after
 * super.onCreate. The layout is then set, and the setContentView overrides notify, so
 * onViewChanged assigns webView and calls afterViews. IntentBuilder_ writes both extras and starts
 * the activity from a fragment, an Activity or another context.
 */
package com.quaveto.insurance.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.quaveto.insurance.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class WebViewActivity_ : WebViewActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the previously current notifier so it can be restored after super.onCreate.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Extras are injected before super.onCreate, so content and webTitle are set before the
        // base class runs.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Triggers onViewChanged through the overridden setContentView, so afterViews has run, and
        // loaded the page, by the time onCreate returns.
        setContentView(R.layout.activity_web_view)
    }

    /**
     * Returns a nullable T; the cast in onViewChanged still requires a non-null WebView.
     */
    override fun <T : View?> internalFindViewById(id: Int): T? {
        return findViewById(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
        injectExtras_()
    }

    /**
     * Every overload notifies after inflation, so each content change re-assigns webView and
     * re-runs afterViews.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews?) {
        // A layout without R.id.webView makes this cast throw.
        webView = hasViews!!.internalFindViewById(R.id.webView) as WebView
        // Must come after webView is assigned, since afterViews loads content into it.
        afterViews()
    }

    private fun injectExtras_() {
        // Each key is copied only if present; absent keys leave the fields as they were.
        val extras_ = intent.extras
        if (extras_ != null) {
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA)
            }
            if (extras_.containsKey(WEB_TITLE_EXTRA)) {
                webTitle = extras_.getString(WEB_TITLE_EXTRA)
            }
        }
    }

    /**
     * A replacement intent refreshes the fields, but the page is not reloaded here.
     */
    override fun setIntent(newIntent: Intent?) {
        super.setIntent(newIntent)
        injectExtras_()
    }

    /**
     * Same launch routing as the other builders: the fragment passed to the constructor decides
     * who receives the result.
     */
    class IntentBuilder_ : ActivityIntentBuilder<WebViewActivity_.IntentBuilder_> {
        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, WebViewActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, WebViewActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, WebViewActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Support fragment, then platform fragment, then Activity context; a non-Activity context
         * starts without a result, ignoring requestCode.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else {
                if (fragment_ != null) {
                    fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult((context as Activity), intent, requestCode,
                                lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            return PostActivityStarter(context)
        }

        fun content(content: String?): WebViewActivity_.IntentBuilder_ {
            return super.extra(CONTENT_EXTRA, content)
        }

        fun webTitle(web_title: String?): WebViewActivity_.IntentBuilder_ {
            return super.extra(WEB_TITLE_EXTRA, web_title)
        }
    }

    companion object {
        const val CONTENT_EXTRA = "content"
        const val WEB_TITLE_EXTRA = "title"

        /**
         * Each overload only wraps the matching IntentBuilder_ constructor.
         */
        @JvmStatic
        fun intent(context: Context): WebViewActivity_.IntentBuilder_ {
            return WebViewActivity_.IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(supportFragment: android.support.v4.app.Fragment): WebViewActivity_.IntentBuilder_ {
            return WebViewActivity_.IntentBuilder_(supportFragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment): WebViewActivity_.IntentBuilder_ {
            return WebViewActivity_.IntentBuilder_(fragment)
        }
    }

}
