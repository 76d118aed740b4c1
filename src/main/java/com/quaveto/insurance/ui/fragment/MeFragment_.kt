/*
 * Subclass of MeFragment that supplies its view and runs its setup once the view exists. In
 * onCreate, init_ runs while this fragment's own notifier is current and registers the fragment as
 * a listener. onViewCreated then fires that notifier, and onViewChanged assigns recyclerView from
 * the kept root before calling afterViews, which needs it. onDestroyView drops the root, so view
 * lookups return null until a new view is created. The builder creates instances that carry the
 * builder's arguments.
 */
package com.quaveto.insurance.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaveto.insurance.R
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class MeFragment_ : MeFragment(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private var contentView_: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restoring the previous notifier keeps later registrations from landing on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return if (contentView_ == null) null else contentView_!!.findViewById(id) as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        // When the parent provides no view, fragment_me is inflated without being attached to
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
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
        // Each new view reassigns recyclerView and runs afterViews again, so the adapter and
        // dividers are built anew for every view.
        recyclerView = hasViews.internalFindViewById<RecyclerView>(R.id.recyclerView)
        afterViews()
    }

    companion object {

        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, MeFragment>() {

        override fun build(): MeFragment {
            val fragment_ = MeFragment_()
            fragment_.arguments = args
            return fragment_
        }
    }

}
