// Stand-in for the ImmersionBar library (not served here): applies a status bar colour, its font
// shade and fitsSystemWindows to an activity's window.
package com.gyf.barlibrary

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup

class ImmersionBar private constructor(private val activity: Activity) {

    private var statusBarColor = android.R.color.black
    private var darkFont = false
    private var fits = false

    fun statusBarColor(colorRes: Int) = apply { statusBarColor = colorRes }

    fun statusBarDarkFont(darkFont: Boolean) = apply { this.darkFont = darkFont }

    fun fitsSystemWindows(fits: Boolean) = apply { this.fits = fits }

    fun init() {
        val window = activity.window
        window.statusBarColor = ContextCompat.getColor(activity, statusBarColor)
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (darkFont) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = fits
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    fun destroy() {
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(activity)
    }
}
