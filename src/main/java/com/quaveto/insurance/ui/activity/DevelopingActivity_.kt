/*
 * Subclass of DevelopingActivity that wires up its annotations. onCreate injects the "title" extra
 * and registers itself as a view-change listener while its own notifier is installed, then sets
 * the layout. Every setContentView overload notifies that notifier, which calls onViewChanged and
 * so afterViews. IntentBuilder_ and the companion intent functions build the launch intent, set
 * the title extra and start this activity from a Context, a platform Fragment or a support
 * Fragment.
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
import com.quaveto.insurance.R
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class DevelopingActivity_ : DevelopingActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The own notifier is current only around init_ and super.onCreate, so the listener
        // registered in init_ lands on onViewChangedNotifier_; the previous notifier is restored
        // afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // The layout is set after BaseActivity.onCreate has run, and this triggers afterViews once
        // its views can be found.
        setContentView(R.layout.activity_developing)
    }

    override fun <T : View> internalFindViewById(id: Int): T? = findViewById<T>(id)

    private fun init_(savedInstanceState: Bundle?) {
        injectExtras_()
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Listeners are notified after each layout change, so afterViews runs again on every
     * setContentView call.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(viewId: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(viewId, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(viewId: View) {
        super.setContentView(viewId)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    private fun injectExtras_() {
        // If there are no extras or no "title" key, titleString is left unassigned.
        val extras_ = intent.extras
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_STRING_EXTRA)) {
                titleString = extras_.getString(TITLE_STRING_EXTRA)
            }
        }
    }

    /**
     * Extras are read again here, so titleString follows a replaced intent.
     */
    override fun setIntent(newIntent: Intent?) {
        super.setIntent(newIntent)
        injectExtras_()
    }

    override fun onViewChanged(hasViews: HasViews) {
        afterViews()
    }

    open class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, DevelopingActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, DevelopingActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, DevelopingActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Tried in order: support Fragment, platform Fragment, Activity context, then plain
         * Context. The plain Context path ignores requestCode, so no result comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            val fragmentSupport = fragmentSupport_
            val fragment = fragment_
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode)
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }

        fun titleString(titleString: String?): DevelopingActivity_.IntentBuilder_ {
            return super.extra(DevelopingActivity_.TITLE_STRING_EXTRA, titleString)
        }

    }

    companion object {

        const val TITLE_STRING_EXTRA = "title"


        /**
         * Each overload picks the IntentBuilder_ constructor that decides where startForResult
         * starts from.
         */
        @JvmStatic
        fun intent(context: Context): DevelopingActivity_.IntentBuilder_ {
            return DevelopingActivity_.IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment): DevelopingActivity_.IntentBuilder_ {
            return DevelopingActivity_.IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: android.support.v4.app.Fragment): DevelopingActivity_.IntentBuilder_ {
            return DevelopingActivity_.IntentBuilder_(fragment)
        }

    }
}
