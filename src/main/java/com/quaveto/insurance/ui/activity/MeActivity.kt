/*
 * Shows the profile fragment on a screen of its own: afterViews sets up the toolbar, then fills
 * the container with a newly built fragment.
 */
package com.quaveto.insurance.ui.activity

import com.quaveto.insurance.R
import com.quaveto.insurance.ui.fragment.MeFragment_

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_me)
open class MeActivity : BaseActivity() {

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, MeFragment_.FragmentBuilder_().build())
                .commit()
    }

}
