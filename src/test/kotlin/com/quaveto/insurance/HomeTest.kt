/*
 * Runs the main screen under Robolectric against the server started by TestSupport before each
 * test. Most tests store a signed-in user, build MainActivity_ and wait until the home list has
 * items. Home items are read as model objects from the list's SlimAdapter, so tests find rows by
 * type and title rather than by fixed position. Taps are checked through the intent that the
 * activity's shadow records. Some tests then build the target activity from that intent to check
 * what it shows.
 */
package com.quaveto.insurance

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.content.Intent
import android.webkit.WebView
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.model.FuncEntry
import com.quaveto.insurance.model.LinkEntry
import com.quaveto.insurance.model.MsgEntry
import com.quaveto.insurance.net.ApiWrapper
import com.quaveto.insurance.ui.activity.DevelopingActivity_
import com.quaveto.insurance.ui.activity.LoginActivity_
import com.quaveto.insurance.ui.activity.MainActivity_
import com.quaveto.insurance.ui.activity.MeActivity_
import com.quaveto.insurance.ui.activity.NotificationActivity_
import com.quaveto.insurance.ui.activity.SummaryQueryActivity_
import com.quaveto.insurance.ui.activity.WebViewActivity_
import com.quaveto.insurance.ui.fragment.ContactsFragment_
import com.youth.banner.Banner
import net.idik.lib.slimadapter.SlimAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() = TestSupport.startServer()

    private fun home(mobile: String): MainActivity_ {
        TestSupport.signIn(mobile)
        TestSupport.placeDevice()
        val main = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
        // A missing adapter counts as zero items, so the wait keeps going until data has arrived.
        TestSupport.waitFor { (main.homeFragment.recyclerView.adapter?.itemCount ?: 0) > 0 }
        return main
    }

    private fun items(main: MainActivity_): List<Any?> {
        // The adapter holds the models behind the rows, such as FuncEntry, LinkEntry and MsgEntry,
        // not views.
        val adapter = main.homeFragment.recyclerView.adapter as SlimAdapter
        return (0 until adapter.itemCount).map { adapter.getItem(it) }
    }

    /**
     * Taps the home item that matches and returns the intent it started, if any.
     */
    private fun tap(main: MainActivity_, match: (Any?) -> Boolean): Intent? {
        val position = items(main).indexOfFirst(match)
        // The click goes to the row's rootView child rather than to the row itself.
        TestSupport.itemView(main.homeFragment.recyclerView, position).findViewById<View>(R.id.rootView).performClick()
        // nextStartedActivity returns and consumes the next recorded intent, or null when the tap
        // started nothing.
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Matches a grid cell by its title.
     */
    private fun cell(title: String): (Any?) -> Boolean = { it is FuncEntry && it.title == title }

    @Test
    fun tabsShowTheirFragmentAndStatusBarColour() {
        val main = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
        assertFalse(main.homeFragment.isHidden)
        // Right after setup, only the home fragment is visible.
        assertTrue(main.queryFragment.isHidden && main.meFragment.isHidden)

        main.findViewById<View>(R.id.tab_me).performClick()
        TestSupport.waitFor { true }
        assertFalse(main.meFragment.isHidden)
        assertTrue(main.homeFragment.isHidden && main.queryFragment.isHidden)
        // The Me tab uses primary_dark for the status bar, and the home tab uses white_status_bar.
        assertEquals(ContextCompat.getColor(main, R.color.primary_dark), main.window.statusBarColor)

        main.findViewById<View>(R.id.tab_home).performClick()
        TestSupport.waitFor { true }
        assertFalse(main.homeFragment.isHidden)
        assertEquals(ContextCompat.getColor(main, R.color.white_status_bar), main.window.statusBarColor)

        // Re-created with the Me tab showing: the restored fragments are kept, home shows as the bar does.
        val controller = Robolectric.buildActivity(MainActivity_::class.java).setup()
        controller.get().findViewById<View>(R.id.tab_me).performClick()
        val again = controller.recreate().get()
        // Three fragments in the container means the restored ones were reused, not added again.
        assertEquals(3, again.supportFragmentManager.fragments.count { it.id == R.id.contentContainer })
        assertFalse(again.homeFragment.isHidden)
        again.findViewById<View>(R.id.tab_me).performClick()
        TestSupport.waitFor { true }
        // After recreation, the tabs still switch the restored fragments.
        assertTrue(again.homeFragment.isHidden && again.queryFragment.isHidden && !again.meFragment.isHidden)
    }

    @Test
    fun homeShowsCityBannersGridLinksAndMessages() {
        val main = home(TestSupport.USER_MOBILE)
        // The city comes from the geocoder reply reached through geocodeLocation.
        assertEquals("舟山市", main.homeFragment.locationTextView.text.toString())
        // A regular user gets 8 grid cells.
        assertEquals(8, items(main).count { it is FuncEntry })
        assertEquals(listOf("台风季出海安全提示", "2026年度互保续保开始"), items(main).filterIsInstance<MsgEntry>().map { it.title })

        // Position 0 holds the banner, whose first child opens a web page titled by the banner.
        val banner = TestSupport.itemView(main.homeFragment.recyclerView, 0) as Banner
        banner.getChildAt(0).performClick()
        val bannerPage = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity_::class.java.name, bannerPage.component!!.className)
        assertEquals("互保宣传月", bannerPage.getStringExtra("title"))

        // The !! makes the test fail when the tap started nothing.
        assertEquals("台风季出海安全提示", tap(main) { it is MsgEntry }!!.getStringExtra("title"))
        assertTrue(tap(main) { it is LinkEntry && it.title == "帮助中心" }!!.getStringExtra("content").contains("请联系所在办事处"))
        // The 信息提醒 link opens the screen still in development.
        assertEquals(DevelopingActivity_::class.java.name, tap(main) { it is LinkEntry && it.title == "信息提醒" }!!.component!!.className)

        main.findViewById<View>(R.id.exitButton).performClick()
        // Exit clears the stored user, so ApiWrapper.user reads null.
        assertNull(ApiWrapper.user)
        assertEquals(LoginActivity_::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun summaryCellIsForSuperUsersOnlyAndCheckedAgainOnTap() {
        val main = home(TestSupport.SUPER_USER_MOBILE)
        // A super user gets 9 cells, one more than the 8 above, and the tap opens
        // SummaryQueryActivity_.
        assertEquals(9, items(main).count { it is FuncEntry })
        assertEquals(SummaryQueryActivity_::class.java.name, tap(main, cell("汇总统计"))!!.component!!.className)

        // 320080002 is not in Constants.superUsers. The grid is not rebuilt, so the cell is still
        // there and the tap must check the stored user itself.
        ApiWrapper.setUser(ApiWrapper.user!!.apply { userNo = "320080002" })
        // Clearing toasts ensures the checked toast comes from this tap.
        ShadowToast.reset()
        // Null means the refused tap started no activity.
        assertNull(tap(main, cell("汇总统计")))
        assertEquals("暂无权限访问", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun personalInfoShowsTheStoredUser() {
        val main = home(TestSupport.USER_MOBILE)
        // Builds MeActivity_ from the intent the 个人信息 cell started.
        val me = Robolectric.buildActivity(MeActivity_::class.java, tap(main, cell("个人信息"))).setup().get()
        // Waits until the mobile number shows before reading all the texts.
        TestSupport.waitFor { "13800000002" in TestSupport.texts(me.findViewById(R.id.fragmentContainer)) }
        val texts = TestSupport.texts(me.findViewById(R.id.fragmentContainer))
        // containsAll ignores order, so only the presence of labels and values is checked.
        assertTrue(texts.containsAll(listOf("王明", "普陀办事处", "用户名称:", "用户编号:", "320080002", "单位编号:", "102", "单位名称:")))
    }

    @Test
    fun taskCellOpensTheScreenInDevelopment() {
        val main = home(TestSupport.USER_MOBILE)
        val developing = Robolectric.buildActivity(DevelopingActivity_::class.java, tap(main, cell("查勘任务"))).setup().get()
        TestSupport.waitFor { true }
        assertEquals("查勘任务", developing.title.toString())
        // The 查勘任务 cell opens DevelopingActivity_ titled by the cell and hosting
        // ContactsFragment_.
        assertTrue(developing.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ContactsFragment_)
    }

    @Test
    fun termsListTheHomeInfoTermsAndOpenOne() {
        val main = home(TestSupport.USER_MOBILE)
        val terms = Robolectric.buildActivity(NotificationActivity_::class.java, tap(main, cell("保险条款"))).setup().get()
        val list = terms.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, list.adapter!!.itemCount)
        // Opens the item at position 2, and its page carries the 保险条款 title and content.
        TestSupport.itemView(list, 2).findViewById<View>(R.id.rootView).performClick()
        val page = shadowOf(terms).nextStartedActivity
        assertEquals("保险条款", page.getStringExtra("title"))
        assertTrue(page.getStringExtra("content").contains("雇主责任保险条款"))
    }

    @Test
    fun webViewShowsTheGivenHtmlUnderTheTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity_::class.java)
                .putExtra("title", "帮助中心").putExtra("content", "<p>你好</p>")
        val web = Robolectric.buildActivity(WebViewActivity_::class.java, intent).setup().get()
        assertEquals("帮助中心", web.title.toString())
        val loaded = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertEquals("<p>你好</p>", loaded.data)
        // The content is loaded with the API base URL as its base, so relative paths in the HTML
        // resolve against the backend.
        assertEquals(Constants.API_BASE_URL, loaded.baseUrl)
    }
}
