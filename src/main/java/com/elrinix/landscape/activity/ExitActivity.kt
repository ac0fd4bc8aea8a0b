/*
 * Shows an exit screen with options to rate the app, leave it, or return to MainHomeActivity,
 * above a three-column grid of promoted apps and a banner ad. onCreate finds the views, fills the
 * grid from AdConfig and sends every tap to onClick. Only when AdConfig reports a network does it
 * place a Facebook banner, which is replaced by an AdMob banner if it reports an error.
 */
package com.elrinix.landscape.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AppListAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.PrefsManager

/**
 * ExitActivity shows an exit confirmation screen with navigation options.
 */
class ExitActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set to this activity in onCreate. onClick reads it for the package name and as the Intent
     * context.
     */
    private var context: Context? = null
    private var adLayout: RelativeLayout? = null

    private var appState: PrefsManager? = null
    private var backButton: RelativeLayout? = null
    private var rateLabel: TextView? = null
    private var exitLabel: TextView? = null
    private var cancelLabel: TextView? = null
    private var adList: RecyclerView? = null
    private var bannerAd: AdView? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lblRate -> {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${context?.packageName}")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                }
            }
            // Finishes this activity and those below it in the same task, which leaves the app.
            R.id.lblExit -> finishAffinity()
            // Cancel and back behave the same way: they start MainHomeActivity and finish this
            // screen so it is removed from the back stack.
            R.id.lblCancel -> {
                startActivity(Intent(context, MainHomeActivity::class.java))
                finish()
            }
            R.id.btnBack -> {
                startActivity(Intent(context, MainHomeActivity::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        context = this

        // Load app state
        PrefsManager.getOrCreate(this).also { appState = it }?.loadValues()

        // Initialize views
        backButton = findViewById(R.id.btnBack)
        adLayout = findViewById(R.id.layoutAdv)
        rateLabel = findViewById(R.id.lblRate)
        exitLabel = findViewById(R.id.lblExit)
        cancelLabel = findViewById(R.id.lblCancel)
        adList = findViewById(R.id.listAdv)

        // Setup RecyclerView
        val listLayoutManager = GridLayoutManager(context, 3)
        adList?.layoutManager = listLayoutManager
        adList?.itemAnimator = DefaultItemAnimator()

        // Setup adapter
        adList?.adapter = AppListAdapter(context!!, AdConfig.getPromotedApps())

        // Setup click listeners
        backButton?.setOnClickListener(this)
        rateLabel?.setOnClickListener(this)
        exitLabel?.setOnClickListener(this)
        cancelLabel?.setOnClickListener(this)

        // Setup ads
        bannerAd = AdView(
            this,
            AdConfig.getFacebookBannerId(),
            AdSize.BANNER_HEIGHT_50
        )

        // The Facebook banner above is built in every case, but it is attached and loaded only
        // inside this check. Without a network, the ad area keeps whatever the layout put there.
        if (AdConfig.isNetworkAvailable(this)) {
            // Clears the ad area first, so only one banner is shown at a time.
            adLayout?.removeAllViews()
            adLayout?.addView(bannerAd)

            val adListener: AdListener = object : AdListener {
                // Falls back to an AdMob banner when the Facebook banner fails
                override fun onError(ad: Ad, adError: AdError) {
                    // Removes the failed Facebook banner. It then builds a standard-size AdMob
                    // banner with the unit id from AdConfig, adds it to the same area and requests
                    // an ad.
                    adLayout?.removeAllViews()
                    val mAdMobAdView = com.google.android.gms.ads.AdView(this@ExitActivity)
                    mAdMobAdView.adSize = com.google.android.gms.ads.AdSize.BANNER
                    mAdMobAdView.adUnitId = AdConfig.getAdMobBannerUnitId()
                    adLayout?.addView(mAdMobAdView)
                    val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                    mAdMobAdView.loadAd(adRequest)
                }

                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }

            // The listener has to be in the load config passed to loadAd, otherwise the fallback
            // in onError is never reached.
            val loadAdConfig = bannerAd?.buildLoadAdConfig()?.withAdListener(adListener)?.build()
            bannerAd?.loadAd(loadAdConfig)
        }
    }

    override fun onDestroy() {
        // Releases the Facebook banner before the activity is torn down.
        bannerAd?.destroy()
        super.onDestroy()
    }
}
