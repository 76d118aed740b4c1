/*
 * Checks the launcher's choice of first screen and the login screen's code request and sign-in,
 * against the server started before each test. Each test builds a fresh LoginActivity_ and reaches
 * its two text fields. tap clicks a view and returns the text of the toast that click caused.
 * State is then read from ApiWrapper.user, the login flag in SharedPreferences and the intent the
 * activity started.
 */
package com.quaveto.insurance

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.net.ApiWrapper
import com.quaveto.insurance.ui.activity.LauncherActivity
import com.quaveto.insurance.ui.activity.LoginActivity_
import com.quaveto.insurance.ui.activity.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var login: LoginActivity_
    private lateinit var account: EditText
    private lateinit var code: EditText

    @Before
    fun setUp() {
        TestSupport.startServer()
        login = Robolectric.buildActivity(LoginActivity_::class.java).setup().get()
        account = login.findViewById(R.id.accountEditText)
        code = login.findViewById(R.id.codeEditText)
    }

    private fun tap(id: Int): String? {
        // Clearing toasts first means the returned text comes from this click alone.
        ShadowToast.reset()
        login.findViewById<TextView>(id).performClick()
        // Waits for the toast, since the answer arrives after a server round trip.
        TestSupport.waitFor { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Reads the same flag LauncherActivity checks.
     */
    private fun loginFlag() = login.getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)
            .getBoolean(Constants.login_success_key, false)

    @Test
    fun launcherOpensLoginWithoutStoredLoginAndMainWithIt() {
        val first = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // With nothing stored, the launcher opens login.
        assertTrue(TestSupport.next<LoginActivity_>(first) is LoginActivity_)

        TestSupport.signIn(TestSupport.USER_MOBILE)
        val second = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(TestSupport.next<MainActivity_>(second) is MainActivity_)
    }

    @Test
    fun launcherWantsTheUserBesideTheFlag() {
        TestSupport.signIn(TestSupport.USER_MOBILE)
        // The flag stays set but the user is removed. The launcher needs both, so it opens login.
        ApiWrapper.setUser(null)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(TestSupport.next<LoginActivity_>(launcher) is LoginActivity_)
    }

    @Test
    fun requestingACodeStoresTheUserAndStartsTheCountdown() {
        assertEquals("请输入手机号", tap(R.id.fetchCodeTextView))

        account.setText("13900000000")
        assertEquals("该手机号未注册", tap(R.id.fetchCodeTextView))
        // An unregistered number stores no user.
        assertNull(ApiWrapper.user)

        account.setText(TestSupport.USER_MOBILE)
        assertEquals("获取成功", tap(R.id.fetchCodeTextView))
        // The user is stored on code request, before any code is checked.
        assertEquals("320080002", ApiWrapper.user!!.userNo)
        val fetch = login.findViewById<TextView>(R.id.fetchCodeTextView)
        // The countdown starts at 30 seconds, with the button disabled.
        TestSupport.waitFor { fetch.text.toString() == "30 秒后重试" }
        assertFalse(fetch.isEnabled)
    }

    @Test
    fun signInChecksEachFieldThenTheCode() {
        assertEquals("请输入手机号", tap(R.id.loginButton))
        // Ten digits starting with 2 fail the 1 plus 10 digits check.
        account.setText("2380000000")
        assertEquals("请输入正确的手机号", tap(R.id.loginButton))
        account.setText(TestSupport.USER_MOBILE)
        assertEquals("请输入短信验证码", tap(R.id.loginButton))

        assertEquals("获取成功", tap(R.id.fetchCodeTextView))
        val sent = StubServer.lastCode(TestSupport.USER_MOBILE)!!
        // Picks a code certain to differ from the one sent.
        code.setText(if (sent == "000000") "000001" else "000000")
        assertEquals("验证码错误", tap(R.id.loginButton))
        assertFalse(loginFlag())
        // A wrong code leaves the flag false and starts no activity.
        assertNull(shadowOf(login).nextStartedActivity)

        code.setText(sent)
        assertEquals("登录成功", tap(R.id.loginButton))
        assertTrue(loginFlag())
        assertEquals(MainActivity_::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // A successful login sets the flag, opens the main screen and finishes the login screen.
        assertTrue(login.isFinishing)
    }
}
