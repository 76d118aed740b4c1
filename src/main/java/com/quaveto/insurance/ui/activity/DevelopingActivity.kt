/*
 * Shows a screen with a toolbar, titled from the "title" intent extra, and puts a ContactsFragment
 * into R.id.fragmentContainer once the views exist.
 */
package com.quaveto.insurance.ui.activity

import com.quaveto.insurance.R
import com.quaveto.insurance.ui.fragment.ContactsFragment_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity(R.layout.activity_developing)
open class DevelopingActivity : BaseActivity() {

    @Extra("title")
    protected lateinit var titleString: String

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        // titleString is lateinit, so the "title" extra must have been supplied before this runs.
        title = titleString
        // replace swaps out any fragment already in the container, so a repeat run leaves a single
        // ContactsFragment.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, ContactsFragment_.FragmentBuilder_().build())
                .commit()
    }


}
