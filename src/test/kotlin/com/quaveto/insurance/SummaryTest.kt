/*
 * Tests the summary screens while signed in as the super user. It covers the default dates, the
 * department spinner filled from the stub server, and the result table of per-type counts and fees
 * with their total. The second test installs a global RxJavaPlugins hook that turns every Single
 * success into an error. That hook is static state shared by all tests, so it is cleared in
 * finally, and later tests do not inherit failing calls.
 */
package com.quaveto.insurance

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.quaveto.insurance.model.DeptBean
import com.quaveto.insurance.ui.activity.SummaryQueryActivity_
import com.quaveto.insurance.ui.activity.SummaryQueryResultActivity_
import com.quaveto.insurance.utils.Utils
import io.reactivex.SingleObserver
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SummaryTest {

    @Before
    fun setUp() = TestSupport.startServer()

    @Test
    fun summaryHasARowPerTypeZeroForAMissingOneAndTheTotal() {
        TestSupport.signIn(TestSupport.SUPER_USER_MOBILE)
        val query = Robolectric.buildActivity(SummaryQueryActivity_::class.java).setup().get()
        val start = query.findViewById<TextView>(R.id.startDateTextView)
        val end = query.findViewById<TextView>(R.id.endDateTextView)
        // Both fields default to today, formatted by the same helper the app uses, so the check
        // does not depend on the run date.
        val today = Utils.dateString(Calendar.getInstance())
        assertEquals(listOf(today, today), listOf(start.text.toString(), end.text.toString()))

        val departments = query.findViewById<Spinner>(R.id.deptSpinner)
        // Departments load asynchronously, and the adapter stays null until they arrive; the
        // failure test relies on that null.
        TestSupport.waitFor { departments.adapter != null }
        assertEquals(listOf("沈家门办事处", "普陀办事处"),
                (0 until departments.adapter.count).map { (departments.adapter.getItem(it) as DeptBean).deptName })
        departments.setSelection(0)
        start.text = "2026-01-01"
        end.text = "2026-12-31"
        query.findViewById<View>(R.id.queryButton).performClick()
        TestSupport.waitFor { shadowOf(query).peekNextStartedActivity() != null }

        val result = TestSupport.next<SummaryQueryResultActivity_>(query)
        assertEquals("2026-01-01 至 2026-12-31", result.dateTextView.text.toString())
        val rows = (0 until result.rootTableLayout.childCount).map { TestSupport.texts(result.rootTableLayout.getChildAt(it)) }
        // One row per type in a fixed order: 渔船互保 has no records in range yet still shows 0 and
        // 0.00, and its counted unit is boats (船数) rather than people.
        assertEquals(listOf(
                listOf("雇主责任保险", "人数", "1", "保费", "1.20"),
                listOf("渔民互保", "人数", "1", "保费", "0.15"),
                listOf("渔船互保", "船数", "0", "保费", "0.00")), rows)
        // The total is the sum of the row fees: 1.20 + 0.15 + 0.00 = 1.35, shown with two
        // decimals.
        assertEquals("1.35", result.totalFeeTextView.text.toString())
    }

    @Test
    fun aFailedDepartmentLoadIsShownAndLeavesTheSpinnerEmpty() {
        TestSupport.signIn(TestSupport.SUPER_USER_MOBILE)
        // Every answer turns into a network error while the screen loads its departments.
        RxJavaPlugins.setOnSingleSubscribe { _, observer ->
            object : SingleObserver<Any> by observer as SingleObserver<Any> {
                // Delegation passes onSubscribe and onError straight through, and only success
                // becomes an IOException, whose message the screen shows as a toast.
                override fun onSuccess(t: Any) = observer.onError(IOException("网络连接失败"))
            }
        }
        try {
            val query = Robolectric.buildActivity(SummaryQueryActivity_::class.java).setup().get()
            TestSupport.waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
            assertNull(query.findViewById<Spinner>(R.id.deptSpinner).adapter)
        } finally {
            // Null removes the hook.
            RxJavaPlugins.setOnSingleSubscribe(null)
        }
    }
}
