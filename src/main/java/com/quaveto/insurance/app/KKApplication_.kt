package com.quaveto.insurance.app

/**
 * Keeps the running application for getInstance(). Name this class in the manifest.
 */
class KKApplication_ : KKApplication() {

    override fun onCreate() {
        INSTANCE_ = this
        super.onCreate()
    }

    companion object {
        private lateinit var INSTANCE_: KKApplication

        @JvmStatic
        fun getInstance(): KKApplication {
            return INSTANCE_
        }
    }
}
