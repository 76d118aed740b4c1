package com.quaveto.insurance.app

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

open class KKApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Logger prints nothing until an adapter is added.
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
