/*
 * Subclass of QueryActivity that sets the activity_query layout, binds the seven annotated fields,
 * wires the click handlers and offers intent builders for starting the screen. onCreate installs
 * its own OnViewChangedNotifier, registers itself, runs the parent's onCreate and restores the
 * previous notifier before it calls setContentView. Each setContentView overload fires
 * onViewChanged, which looks up the fields by id, attaches listeners to the two date layouts and
 * the query button, and then calls afterViews. Callers start the screen through intent(...), which
 * returns an IntentBuilder_ tied to a context, a platform fragment or a support fragment.
 */
package com.quaveto.insurance.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.quaveto.insurance.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class QueryActivity_ : QueryActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // init_ registers with the current notifier, so this activity's notifier goes in first and
        // the old one is restored after the parent's onCreate.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_)
        this.init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // The layout is set only after super.onCreate, and this call triggers onViewChanged, which
        // binds every field.
        this.setContentView(R.layout.activity_query)
    }

    /**
     * onViewChanged does all its lookups through this method; it returns null for an id that is
     * not in the current layout.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return this.findViewById(id)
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
        this.onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Each content change reassigns the fields, so setting a new layout rebinds them to that
        // layout's views.
        typeSpinner = hasViews.internalFindViewById<Spinner>(R.id.typeSpinner)
        startDateTextView = hasViews.internalFindViewById<TextView>(R.id.startDateTextView)
        endDateTextView = hasViews.internalFindViewById<TextView>(R.id.endDateTextView)
        docEditText = hasViews.internalFindViewById<EditText>(R.id.docEditText)
        boatNameEditText = hasViews.internalFindViewById<EditText>(R.id.boatNameEditText)
        memberNameEditText = hasViews.internalFindViewById<EditText>(R.id.memberNameEditText)
        queryButton = hasViews.internalFindViewById<Button>(R.id.queryButton)
        // The date layouts have no fields; they are looked up only to attach click listeners, and
        // both listeners pass the clicked view to onDateLayoutClicked, which tells start from end
        // by its id.
        val view_startDateLayout = hasViews.internalFindViewById<View>(R.id.startDateLayout)
        val view_endDateLayout = hasViews.internalFindViewById<View>(R.id.endDateLayout)
        // A layout without this view gets no listener instead of failing.
        if (view_startDateLayout != null) {
            view_startDateLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onDateLayoutClicked(view)
                }
            })
        }
        if (view_endDateLayout != null) {
            view_endDateLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onDateLayoutClicked(view)
                }
            })
        }
        if (queryButton != null) {
            queryButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    queryAction()
                }
            })
        }
        // afterViews runs last, once every field is bound, so initToolbar and any later setup can
        // use the views.
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, QueryActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(fragment.activity, QueryActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, QueryActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Support fragment comes first, then platform fragment, then an Activity context; a
         * context that is not an Activity falls back to startActivity, and requestCode goes
         * unused.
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
