/*
 * Subclass of HomeFragment that finds its views and wires its click handler once the view exists.
 * During onCreate, init_ registers this fragment as a listener while its own notifier is current.
 * Later, onViewCreated makes that notifier call onViewChanged. onViewChanged then assigns
 * recyclerView and locationTextView from the kept root, routes exitButton clicks to onExitAction
 * and finally runs afterViews. The builder creates instances that carry the builder's arguments.
 */
package com.quaveto.insurance.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaveto.insurance.R
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class HomeFragment_ : HomeFragment(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private var contentView_: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The notifier must be current while init_ runs, because registerOnViewChangedListener
        // adds the listener to whichever notifier is current. Restoring the previous notifier
        // afterwards leaves other fragments' notifiers unaffected.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return if (contentView_ == null) null else contentView_!!.findViewById(id) as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        // When the parent creates no view, fragment_home is inflated without being attached to
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // recyclerView and locationTextView are non-null lateinit fields, so only contentView_ is
        // released here; the next view assigns them again.
        contentView_ = null
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        recyclerView = hasViews.internalFindViewById<RecyclerView>(R.id.recyclerView)
        locationTextView = hasViews.internalFindViewById<TextView>(R.id.locationTextView)
        val view_exitButton = hasViews.internalFindViewById<View>(R.id.exitButton)
        // If the layout has no exitButton, no click handler is set and the rest of the wiring
        // still runs.
        if (view_exitButton != null) {
            view_exitButton.setOnClickListener( object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@HomeFragment_.onExitAction()
                }
            })
        }
        // afterViews runs only after the view fields above are assigned, so it can use them.
        afterViews()
    }

    companion object {

        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, HomeFragment>() {

        override fun build(): HomeFragment {
            val fragment_ = HomeFragment_()
            fragment_.arguments = args
            return fragment_
        }
    }

}
