/*
 * Binds SummaryQueryResultActivity's views. Creation registers the activity with its own notifier
 * and restores the previous one after super.onCreate. It then sets activity_summary_query_result,
 * whose notification runs onViewChanged to look up the date text, the table and the total-fee text
 * before calling afterViews.
 */
package com.quaveto.insurance.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.quaveto.insurance.R

import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class SummaryQueryResultActivity_ : SummaryQueryResultActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Set after super.onCreate, so the three views exist only from this point on.
        setContentView(R.layout.activity_summary_query_result)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies, so another setContentView looks up the views again and reruns
     * afterViews.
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

    override fun <T: View> internalFindViewById(id: Int): T {
        return findViewById(id) as T
    }

    override fun onViewChanged(hasViews: HasViews) {
        dateTextView = hasViews.internalFindViewById(R.id.dateTextView)
        rootTableLayout = hasViews.internalFindViewById(R.id.rootTableLayout)
        // The field totalFeeTextView is bound from the id totalFee, not from an id of the same
        // name.
        totalFeeTextView = hasViews.internalFindViewById(R.id.totalFee)
        // Runs only after all three views are assigned.
        afterViews()
    }
}
