/*
 * Subclass of NotificationActivity that sets the activity_notification layout, binds its
 * RecyclerView and offers intent builders for starting the screen. During onCreate it installs its
 * own OnViewChangedNotifier as the current one, registers itself as a listener, runs the parent's
 * onCreate and then restores the previous notifier. Each setContentView overload fires that
 * notifier, which calls onViewChanged to look up recyclerView and then run afterViews, so views
 * are bound only after a layout is set.
 */
package com.quaveto.insurance.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.quaveto.insurance.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class NotificationActivity_ : NotificationActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // init_ registers with whichever notifier is current, so this activity's notifier must be
        // installed first and the previous one put back afterwards, or this activity would be
        // registered with another notifier.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This runs after super.onCreate, so the parent's setup finishes before the views are
        // looked up; it triggers onViewChanged.
        setContentView(R.layout.activity_notification)
    }

    /**
     * onViewChanged looks up views through this method; it returns null when the id is not in the
     * current layout.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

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
        recyclerView = hasViews.internalFindViewById<RecyclerView>(R.id.recyclerView)
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, NotificationActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(fragment.activity, NotificationActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, NotificationActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * The launcher is picked in this order: support fragment, platform fragment, Activity
         * context; any other context falls back to startActivity, where requestCode is not used.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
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
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(supportFragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }
    }
}
