/*
 * Sets up the process: installs MultiDex, starts the Audience Network SDK, copies the base URL
 * resource into AdConfig, and exposes the application object through AppCompanion.instance.
 */
package com.elrinix.landscape.utilsfile

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.elrinix.landscape.R
import com.facebook.ads.AudienceNetworkAds

class MyApplication : Application() {

    public override fun onCreate() {
        MultiDex.install(this)
        AudienceNetworkAds.initialize(this)
        super.onCreate()
        // Runs after super.onCreate; AdConfig.getBaseUrl returns the initial value until this
        // line.
        AdConfig.setBaseUrl(getString(R.string.base_url))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        // attachBaseContext runs before onCreate, so instance is set by then; reading it any
        // earlier throws UninitializedPropertyAccessException.
        instance = this
    }

    companion object AppCompanion {
        lateinit var instance: MyApplication
            private set
    }
}
