/*
 * Adds view lookup, click wiring and "title" extra reading to UploadInfoActivity, and provides a
 * builder that starts it. onCreate swaps in this instance's notifier, runs init_ to register as
 * listener and read extras, calls super.onCreate, puts the old notifier back, then sets the
 * layout. Each setContentView override fires the notifier, which calls onViewChanged to fill the
 * view fields, hook up historyLayout and finally call afterViews. IntentBuilder_ and the
 * companion's intent functions put extras on an Intent and pick who starts it.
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
import android.widget.EditText
import android.widget.TextView

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.quaveto.insurance.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class UploadInfoActivity_ : UploadInfoActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns whichever notifier was current, so the registration in init_
        // lands on this instance's notifier and the old one can be put back afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Runs before super.onCreate, so titleString is already set when the base class's onCreate
        // runs.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the old notifier is restored but still reaches onViewChanged, because the
        // override notifies this instance's own notifier; views and afterViews are ready once it
        // returns.
        setContentView(R.layout.activity_upload_info)
    }

    /**
     * Unchecked cast of findViewById's result; a missing id yields null, which the T : View? bound
     * permits.
     */
    override fun <T : View?> internalFindViewById(id: Int): T {
        return findViewById(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
        injectExtras_()
    }

    /**
     * All three overloads notify after inflating, so every content change re-runs onViewChanged
     * and afterViews.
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
        // These three casts are non-null, so a layout lacking any of these ids fails here with an
        // exception.
        contentEditText = hasViews!!.internalFindViewById(R.id.contentEditText) as EditText
        locationTextView = hasViews.internalFindViewById(R.id.locationTextView) as TextView
        photoPickerView = hasViews.internalFindViewById(R.id.photoPickerView) as BGASortableNinePhotoLayout
        // historyLayout is optional: it is looked up as nullable and gets a click handler, calling
        // onHistoryAction, only when it exists.
        val view_historyLayout = hasViews.internalFindViewById<View>(R.id.historyLayout)
        if (view_historyLayout != null) {
            view_historyLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@UploadInfoActivity_.onHistoryAction()
                }
            })
        }
        // Called last so afterViews sees every field assigned above.
        afterViews()
    }

    private fun injectExtras_() {
        // With no bundle or no "title" key, titleString keeps its previous value.
        val extras_ = intent.extras
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_STRING_EXTRA)) {
                titleString = extras_.getString(TITLE_STRING_EXTRA)
            }
        }
    }

    /**
     * Re-reads extras from the replacement intent; views are not looked up again.
     */
    override fun setIntent(newIntent: Intent?) {
        super.setIntent(newIntent)
        injectExtras_()
    }

    /**
     * Holds the target Intent and remembers the fragment it was created from, so startForResult
     * can route the result there.
     */
    class IntentBuilder_ : ActivityIntentBuilder<UploadInfoActivity_.IntentBuilder_> {
        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, UploadInfoActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, UploadInfoActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, UploadInfoActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context; any
         * other context uses startActivity, which drops requestCode. The support-fragment branch
         * passes no options.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else {
                if (fragment_ != null) {
                    fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult(context as Activity, intent, requestCode,
                                lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            return PostActivityStarter(context)
        }

        /**
         * Writes under the same key injectExtras_ reads; null is accepted.
         */
        fun titleString(titleString: String?): UploadInfoActivity_.IntentBuilder_ {
            return super.extra(TITLE_STRING_EXTRA, titleString)
        }
    }

    companion object {
        const val TITLE_STRING_EXTRA = "title"

        @JvmStatic
        fun intent(context: Context): UploadInfoActivity_.IntentBuilder_ {
            return UploadInfoActivity_.IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(supportFragment: android.support.v4.app.Fragment): UploadInfoActivity_.IntentBuilder_ {
            return UploadInfoActivity_.IntentBuilder_(supportFragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment): UploadInfoActivity_.IntentBuilder_ {
            return UploadInfoActivity_.IntentBuilder_(fragment)
        }
    }

}
