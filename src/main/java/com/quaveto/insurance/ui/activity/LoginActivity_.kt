/*
 * Binds LoginActivity's annotated views and builds intents that start it. onCreate swaps in its
 * own OnViewChangedNotifier, registers itself, runs the base onCreate, restores the previous
 * notifier and then sets the layout. Every setContentView override notifies listeners, so
 * onViewChanged looks up the four views and calls initViews. IntentBuilder_ and the companion
 * intent functions target LoginActivity_ from a Context or either Fragment type.
 */
package com.quaveto.insurance.ui.activity

import android.app.Activity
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

class LoginActivity_ : LoginActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the old notifier, so the registration in init_ lands on
        // onViewChangedNotifier_, and the global one is restored afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Calls the override below, which triggers onViewChanged and thus initViews after the base
        // onCreate has finished.
        setContentView(R.layout.activity_login)
    }

    override fun <T : View> internalFindViewById(id: Int): T {
        // T is inferred from the field being assigned in onViewChanged.
        return findViewById(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Each content change reruns onViewChanged, so initViews runs once per setContentView
        // call.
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
        // These fields are lateinit, so reading them before the first setContentView throws
        // UninitializedPropertyAccessException.
        accountEditText = hasViews.internalFindViewById(R.id.accountEditText)
        codeEditText = hasViews.internalFindViewById(R.id.codeEditText)
        fetchCodeTextView = hasViews.internalFindViewById(R.id.fetchCodeTextView)
        loginButton = hasViews.internalFindViewById(R.id.loginButton)
        // Called last because it reads all four fields.
        initViews()
    }

    open class IntentBuilder_ : ActivityIntentBuilder<LoginActivity_.IntentBuilder_> {

        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, LoginActivity_::class.java)

        /**
         * The fragment's activity serves as the Context; keeping the fragment lets startForResult
         * deliver the result to it.
         */
        constructor(fragment: android.app.Fragment) : super(fragment.activity, LoginActivity_::class.java) {
            this.fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, LoginActivity_::class.java) {
            this.fragmentSupport_ = fragment
        }

        /**
         * The order of preference is support fragment, then platform fragment, then Activity
         * context, and otherwise a plain startActivity.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                // A non-Activity Context cannot receive a result, so requestCode is dropped here.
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
        fun intent(fragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

}
