package com.quaveto.insurance.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.net.ApiWrapper

/**
 * The launcher: the main screen after a login whose user is still stored, else the login screen.
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loggedIn = getSharedPreferences(Constants.sp_name, MODE_PRIVATE).getBoolean(Constants.login_success_key, false)
        val next = if (loggedIn && ApiWrapper.user != null) MainActivity_::class.java else LoginActivity_::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
