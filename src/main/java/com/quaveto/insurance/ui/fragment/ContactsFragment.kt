/*
 * Contacts screen fragment bound to fragment_contacts, adding nothing to BaseFragment.
 */
package com.quaveto.insurance.ui.fragment

import com.quaveto.insurance.R
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_contacts)
open class ContactsFragment :BaseFragment(){

}
