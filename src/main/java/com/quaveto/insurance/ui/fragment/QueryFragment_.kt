/*
 * Binds QueryFragment's view fields and click handlers to the inflated activity_query layout.
 * During onCreate it registers itself on its own OnViewChangedNotifier. onCreateView keeps the
 * root view in contentView_, and onViewCreated then fires onViewChanged. That method looks up each
 * view by id, attaches the click listeners and finally calls afterViews. onDestroyView drops every
 * view reference, and builder() creates instances that carry the builder's arguments.
 */
package com.quaveto.insurance.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaveto.insurance.R
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class QueryFragment_ : QueryFragment(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    private var contentView_: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swaps in this instance's notifier so that the registration in init_ lands on it, then
        // restores the previous notifier so other registrations are unaffected.
        val onViewChangedNotifierPrevious_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierPrevious_)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        // Returns null before onCreateView or after onDestroyView, so any lookup made then leaves
        // its field null.
        return if (contentView_ == null) null else contentView_!!.findViewById<T>(id)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only when the superclass returns no view. attachToRoot is false
        // because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_query, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this reset the fragment would keep references to destroyed views; after it, any
        // !! access in the parent throws until the view is recreated.
        contentView_ = null
        toolBar = null
        typeSpinner = null
        startDateTextView = null
        endDateTextView = null
        docEditText = null
        boatNameEditText = null
        memberNameEditText = null
        queryButton = null
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, when contentView_ is set, so the lookups in onViewChanged can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        toolBar = hasViews.internalFindViewById(R.id.toolbar)
        typeSpinner = hasViews.internalFindViewById(R.id.typeSpinner)
        startDateTextView = hasViews.internalFindViewById(R.id.startDateTextView)
        endDateTextView = hasViews.internalFindViewById(R.id.endDateTextView)
        docEditText = hasViews.internalFindViewById(R.id.docEditText)
        boatNameEditText = hasViews.internalFindViewById(R.id.boatNameEditText)
        memberNameEditText = hasViews.internalFindViewById(R.id.memberNameEditText)
        queryButton = hasViews.internalFindViewById(R.id.queryButton)
        // The date layouts are not stored; they only receive listeners, and a missing id leaves
        // that layout without one.
        val view_startDateLayout_ = hasViews.internalFindViewById<View>(R.id.startDateLayout)
        val view_endDateLayout_ = hasViews.internalFindViewById<View>(R.id.endDateLayout)
        if (view_startDateLayout_ != null) {
            view_startDateLayout_.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onDateLayoutClicked(view)
                    }
                }
            )
        }
        if (view_endDateLayout_ != null) {
            view_endDateLayout_.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onDateLayoutClicked(view)
                    }
                }
            )
        }
        queryButton?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    queryAction()
                }
            }
        )
        // Called last so that toolBar is already bound when afterViews adds the title to it.
        afterViews()
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, QueryFragment>() {

        /**
         * Build the Fragment injecting args in all fields annotated with [org.androidannotations.annotations.FragmentArg].
         */
        override fun build(): QueryFragment {
            val fragment_ = QueryFragment_()
            // Whatever arguments were put into the builder become the new fragment's arguments.
            fragment_.setArguments(args)
            return fragment_
        }
    }

    companion object {

        /**
         * The Fragment builder.<br></br>
         * Call [FragmentBuilder_.build] to get the fragment instance.
         */
        @JvmStatic
        fun builder(): FragmentBuilder_ {
            // Each call returns a fresh builder with its own argument bundle.
            return FragmentBuilder_()
        }
    }
}
