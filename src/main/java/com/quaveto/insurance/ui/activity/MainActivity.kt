/*
 * Hosts three tab fragments in one container and switches among them by hiding and showing, never
 * by replacing, so each keeps its views. onCreate obtains the instances, reusing any the fragment
 * manager restored. afterViews adds them once, shows home and wires the bottom bar. Each tab
 * selection then goes through onSelectTab, which restyles the status bar and shows only the chosen
 * fragment.
 */
package com.quaveto.insurance.ui.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.gyf.barlibrary.ImmersionBar
import com.quaveto.insurance.R
import com.quaveto.insurance.ui.fragment.HomeFragment
import com.quaveto.insurance.ui.fragment.HomeFragment_
import com.quaveto.insurance.ui.fragment.MeFragment
import com.quaveto.insurance.ui.fragment.MeFragment_
import com.quaveto.insurance.ui.fragment.QueryFragment
import com.quaveto.insurance.ui.fragment.QueryFragment_
import com.orhanobut.logger.Logger
import com.roughike.bottombar.BottomBar

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_main)
open class MainActivity : FragmentActivity() {

    /**
     * Assigned in onCreate, which runs before afterViews and before any tab listener, so every
     * later use finds them set.
     */
    lateinit var queryFragment: QueryFragment
    lateinit var homeFragment: HomeFragment
    lateinit var meFragment: MeFragment

    @ViewById(R.id.bottomBar)
    protected lateinit var bottomBar: BottomBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here so they exist before afterViews() adds them to the container. A re-created
        // activity takes the ones its fragment manager has restored.
        val restored = supportFragmentManager.fragments
        queryFragment = restored.filterIsInstance<QueryFragment>().firstOrNull() ?: QueryFragment_.FragmentBuilder_().build()
        homeFragment = restored.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment_.FragmentBuilder_().build()
        meFragment = restored.filterIsInstance<MeFragment>().firstOrNull() ?: MeFragment_.FragmentBuilder_().build()
    }

    @AfterViews
    protected fun afterViews() {
        val transaction = supportFragmentManager.beginTransaction()
        // Restored fragments are already in the manager, and adding them again throws; home stands
        // in for all three since they are always added together.
        if (!homeFragment.isAdded) {
            transaction.add(R.id.contentContainer, queryFragment)
                    .add(R.id.contentContainer, homeFragment)
                    .add(R.id.contentContainer, meFragment)
        }
        // Runs on every creation, so a re-created activity also opens on the home fragment
        // whatever was showing before.
        transaction.hide(queryFragment)
                .hide(meFragment)
                .show(homeFragment)
                .commit()

        // Takes a position, not a tab id; the bar's selection matches the shown fragment only
        // while position 1 holds tab_home.
        bottomBar.selectTabAtPosition(1)

        bottomBar.setOnTabSelectListener {
            Logger.i("selected: $it")
            onSelectTab(it)
        }

        // Reselecting the current tab changes nothing on screen.
        bottomBar.setOnTabReselectListener {
            Logger.i("reselected: $it")
        }
    }

    /**
     * Each known tab id restyles the status bar, then hides the other two fragments and shows its
     * own in one transaction; any other id does nothing. Home gets a white bar with dark icons,
     * the other two a dark bar with light icons.
     */
    fun onSelectTab(tabId: Int) {
        when (tabId) {
            R.id.tab_home -> {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.white_status_bar)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init()
                supportFragmentManager.beginTransaction()
                        .hide(queryFragment)
                        .hide(meFragment)
                        .show(homeFragment)
                        .commit()
            }
            R.id.tab_me -> {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.primary_dark)
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(true)
                        .init()
                supportFragmentManager.beginTransaction()
                        .hide(queryFragment)
                        .hide(homeFragment)
                        .show(meFragment)
                        .commit()
            }
            R.id.tab_query -> {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.primary_dark)
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(true)
                        .init()
                supportFragmentManager.beginTransaction()
                        .hide(homeFragment)
                        .hide(meFragment)
                        .show(queryFragment)
                        .commit()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status bar state set up by the init calls for this activity.
        ImmersionBar.with(this).destroy()
    }

}
