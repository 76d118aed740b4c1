/*
 * A subclass of ListSurveyActivity that serves as the activity actually started. onCreate
 * temporarily installs its own notifier so that its registration lands there, then sets the
 * layout. Every setContentView variant fires that notifier, which reaches onViewChanged.
 * onViewChanged injects recyclerView and then runs afterViews. IntentBuilder_ targets this class
 * from a Context or a fragment and chooses who starts it for a result.
 */
package com.quaveto.insurance.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup

import com.quaveto.insurance.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class ListSurveyActivity_ : ListSurveyActivity(), HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that receives listeners registered while it is the current static
     * notifier.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swaps in this notifier so init_'s registration attaches to it, and restores the previous
        // one after super.onCreate. The setContentView call that follows then fires onViewChanged.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        setContentView(R.layout.activity_list_survey)
    }

    /**
     * Lookup used by onViewChanged through HasViews. It yields null when no view has the id.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView variant notifies, so views are re-bound and afterViews runs again on
     * every call.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // recyclerView must be bound before afterViews, which attaches the adapter to it.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView)
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Fragment fields: at most one is set, by the matching constructor, so the result returns
         * to that fragment.
         */
        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, ListSurveyActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(fragment.activity, ListSurveyActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, ListSurveyActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then the context.
         * Only an Activity context can start for a result. Any other context starts normally,
         * without the request code.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                } else {
                    context.startActivity(intent, lastOptions)
                }
            }
            return PostActivityStarter(context)
        }
    }

    companion object {

        @JvmStatic
        fun intent(context: Context) = IntentBuilder_(context)


        @JvmStatic
        fun intent(fragment: android.app.Fragment) = IntentBuilder_(fragment)

        @JvmStatic
        fun intent(fragment: android.support.v4.app.Fragment) = IntentBuilder_(fragment)
    }
}
