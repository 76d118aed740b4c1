/*
 * Subclass of ContactsFragment that supplies the view and the view lookup used by the annotation
 * framework. onCreate makes this instance's notifier current while init_ and the parent onCreate
 * run, then restores the one that was current before. onCreateView keeps the inflated root so
 * internalFindViewById can search it, and onViewCreated tells the notifier that views are ready.
 * No listener is registered here, so that notification has no receiver. The builder creates
 * instances that carry the builder's arguments.
 */
package com.quaveto.insurance.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaveto.insurance.R
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedNotifier

class ContactsFragment_ : ContactsFragment(), HasViews {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private var contentView_: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping notifiers around init_ ties any listener registered during creation to this
        // fragment's notifier rather than to another fragment's.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        // Returns null whenever there is no content view, that is, before onCreateView and after
        // onDestroyView.
        return if (contentView_ == null) null else contentView_!!.findViewById(id) as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        // When the parent creates no view, fragment_contacts is inflated without being attached to
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView_ = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    private fun init_(savedInstanceState: Bundle?) {

    }

    companion object {

        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, ContactsFragment>() {

        override fun build(): ContactsFragment {
            val fragment_ = ContactsFragment_()
            fragment_.arguments = args
            return fragment_
        }

    }

}
