/*
 * Wires view injection and launch helpers around QueryResultActivity. onCreate puts this
 * instance's OnViewChangedNotifier in place while super.onCreate runs, and init_ registers the
 * activity as a listener on it. It then restores the previous notifier and sets the layout. Each
 * setContentView override notifies the listeners, so onViewChanged looks up recyclerView and runs
 * afterViews. IntentBuilder_ and the companion intent factories start this activity from a
 * Context, a platform Fragment or a support Fragment.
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

/**
 * HasViews lets the notifier resolve views through internalFindViewById.
 */
class QueryResultActivity_ : QueryResultActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the old notifier, so the registration in init_ lands on this
        // instance's notifier and the old one can be put back afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This call notifies the listeners, which injects recyclerView and runs afterViews during
        // onCreate.
        setContentView(R.layout.activity_query_result)
    }

    override fun <T : View?> internalFindViewById(id: Int): T {
        // This is an unchecked cast, so the type the caller expects decides T.
        return findViewById(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Every layout change repeats the view lookup and afterViews.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // recyclerView must be set before afterViews, because afterViews uses it straight away.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView)
        afterViews()
    }

    open class IntentBuilder_ : ActivityIntentBuilder<QueryResultActivity_.IntentBuilder_> {

        /**
         * Each constructor sets at most one of the two fragment fields.
         */
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, QueryResultActivity_::class.java)

        constructor(fragment: Fragment) : super(fragment.activity, QueryResultActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, QueryResultActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Starts from the support fragment first, then the platform fragment, then an Activity
         * context. Any other context falls back to a plain startActivity, which takes no request
         * code.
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

        /**
         * Entry point when launching from any Context.
         */
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

    }

}
