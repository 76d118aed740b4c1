/*
 * Subclass of SummaryQueryActivity that binds its annotated views and click handlers and offers
 * intent builders to start it. In onCreate it installs its own OnViewChangedNotifier, registers
 * itself as listener, runs the parent onCreate and then restores the previous notifier.
 * setContentView then notifies the listener, so onViewChanged finds the views, assigns the
 * lateinit fields, wires the clicks and finally calls afterViews. Every setContentView overload
 * notifies again, which repeats that binding. IntentBuilder_ and the companion intent functions
 * start the activity from a Context or from either kind of Fragment.
 */
package com.quaveto.insurance.ui.activity

import android.app.Activity
import android.app.Fragment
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

class SummaryQueryActivity_ : SummaryQueryActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override public fun onCreate(savedInstanceState: Bundle?) {
        // Registration inside init_ goes to whichever notifier is current. This one is therefore
        // installed first, and the previous one is put back afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Called after super.onCreate, so view binding and afterViews happen only once the
        // parent's onCreate has finished.
        setContentView(R.layout.activity_summary_query)
    }

    override public fun <T : View?> internalFindViewById(id: Int): T? {
        // The cast is unchecked, so the caller's T must match the real type of the view.
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload calls the parent first, so the new views exist when onViewChanged looks them
     * up.
     */
    override public fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override public fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override public fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    class IntentBuilder_ : ActivityIntentBuilder<SummaryQueryActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by the matching constructor, and startForResult uses them
         * to route the launch.
         */
        private var fragment_: Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, SummaryQueryActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, SummaryQueryActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, SummaryQueryActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * The launch is routed through the support fragment first, then the platform fragment,
         * then an Activity context. A plain Context cannot receive a result, so the last branch
         * starts the activity without the requestCode.
         */
        override public fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }

    }

    companion object {

        @JvmStatic
        public fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        public fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        public fun intent(fragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

    }

    override public fun onViewChanged(hasViews: HasViews) {
        // Each id is looked up in the current content view. The fields are assigned before
        // afterViews runs, because afterViews reads them.
        startDateTextView = hasViews.internalFindViewById(R.id.startDateTextView)
        endDateTextView = hasViews.internalFindViewById(R.id.endDateTextView)
        deptSpinner = hasViews.internalFindViewById(R.id.deptSpinner)
        val view_startDateLayout = hasViews.internalFindViewById<View>(R.id.startDateLayout)
        val view_endDateLayout = hasViews.internalFindViewById<View>(R.id.endDateLayout)
        val view_queryButton = hasViews.internalFindViewById<View>(R.id.queryButton)
        // A click view missing from the layout is skipped, and the other bindings still happen.
        if (view_startDateLayout != null) {
            view_startDateLayout.setOnClickListener { onDateLayoutClicked(it) }
        }
        if (view_endDateLayout != null) {
            view_endDateLayout.setOnClickListener { onDateLayoutClicked(it) }
        }
        if (view_queryButton != null) {
            view_queryButton.setOnClickListener { onQuery(it) }
        }
        // Called last, after fields and clicks are set, and again on every later content-view
        // change.
        afterViews()
    }

}
