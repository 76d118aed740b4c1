package com.quaveto.insurance

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaveto.insurance.ui.activity.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The README's start command, not a test: the server stand-in on 127.0.0.1, then the launcher
 * under Robolectric; prints the texts the screen shows and writes target/screen.png. With
 * -Dstart.mobile=<mobile>, that user and the login flag are stored first, as a login leaves them.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        TestSupport.startServer()
        System.getProperty("start.mobile")?.let { TestSupport.signIn(it) }
        TestSupport.placeDevice()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val screen = TestSupport.next<Activity>(launcher)
        // Gives the screen's calls to the server time to answer.
        val end = System.currentTimeMillis() + 3000
        TestSupport.waitFor { System.currentTimeMillis() > end }
        val root = screen.window.decorView
        println("screen: " + screen.javaClass.simpleName)
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView) {
            if (view.text.isNotEmpty()) println("  " + view.text) else if (!view.hint.isNullOrEmpty()) println("  [" + view.hint + "]")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
