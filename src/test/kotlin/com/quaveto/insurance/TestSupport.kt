package com.quaveto.insurance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.app.KKApplication_
import com.quaveto.insurance.net.ApiWrapper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * What the tests share: the server stand-in, the wait for answers from it, a signed-in user.
 */
object TestSupport {

    const val SUPER_USER_MOBILE = "13800000001"
    const val USER_MOBILE = "13800000002"

    fun startServer() = StubServer.start()

    /**
     * Runs the main looper until condition holds; the app's calls answer on other threads.
     */
    fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /**
     * Gives the device a last known location, in the stand-in's first place.
     */
    fun placeDevice() {
        val manager = KKApplication_.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 29.95
            longitude = 122.30
        })
    }

    /**
     * Stores the user of this mobile and the login flag, as a login does.
     */
    fun signIn(mobile: String) {
        ApiWrapper.check(mobile).blockingGet()
        KKApplication_.getInstance().getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)
                .edit().putBoolean(Constants.login_success_key, true).commit()
    }

    /**
     * The texts of the TextViews in view's tree.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The view of the adapter's item at position, scrolled into sight.
     */
    fun itemView(recyclerView: RecyclerView, position: Int): View {
        recyclerView.scrollToPosition(position)
        waitFor { recyclerView.findViewHolderForAdapterPosition(position) != null }
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Starts the activity that this one started last.
     */
    fun <T : Activity> next(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
