package com.quaveto.insurance

import com.quaveto.insurance.ui.activity.LauncherActivity
import com.quaveto.insurance.ui.activity.LoginActivity_
import com.quaveto.insurance.ui.activity.MainActivity_
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = TestSupport.startServer()

    @Test
    fun launcherOpensLoginWithoutStoredLoginAndMainWithIt() {
        val first = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(TestSupport.next<LoginActivity_>(first) is LoginActivity_)

        TestSupport.signIn(TestSupport.USER_MOBILE)
        val second = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(TestSupport.next<MainActivity_>(second) is MainActivity_)
    }
}
