package com.quaveto.insurance

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.quaveto.insurance.ui.activity.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Before
    fun setUp() = TestSupport.startServer()

    @Test
    fun homeShowsCityAndGrid() {
        ShadowLog.stream = System.out
        TestSupport.signIn(TestSupport.SUPER_USER_MOBILE)
        TestSupport.placeDevice()
        val main = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
        val recyclerView = main.homeFragment.recyclerView
        TestSupport.waitFor { (recyclerView.adapter?.itemCount ?: 0) > 0 || ShadowToast.getLatestToast() != null }
        println("toast: " + ShadowToast.getTextOfLatestToast())
        println("items: " + recyclerView.adapter?.itemCount + " children " + recyclerView.childCount)
        assertEquals("舟山市", main.homeFragment.locationTextView.text.toString())
    }
}
