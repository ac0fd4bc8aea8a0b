package com.elrinix.landscape.utilsfile

import android.app.Application
import android.content.Context

import com.facebook.ads.AudienceNetworkAds

class MyApplication : Application() {

    public override fun onCreate() {
        c.m.a_2.k(this)
        AudienceNetworkAds.initialize(this)
        super.onCreate()
    }

    /**
     * attachBaseContext runs before onCreate, so instance is set before any onCreate code runs.
     * Reading it earlier throws.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        c.m.a_2.k(this)
        instance = this
    }

    companion object AppCompanion {
        lateinit var instance: MyApplication
            private set
    }
}
