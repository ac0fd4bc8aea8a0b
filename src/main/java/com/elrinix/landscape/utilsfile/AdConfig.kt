/*
 * Keeps app-wide settings in a single Kotlin object: the server base URL, three counters, display
 * labels, request action names, ad unit and placement ids, and shared lists of videos, promoted
 * apps and native ads. Only the base URL, the three counters, the secure token and the selected
 * position have setters; every other field keeps its initial value. The list getters hand out the
 * live list objects, so whatever one caller adds is seen by all others. isNetworkAvailable is the
 * only method with logic; the video screen calls it before loading a banner.
 */
package com.elrinix.landscape.utilsfile

import android.content.Context
import android.net.ConnectivityManager

import com.google.android.gms.ads.formats.UnifiedNativeAd

import java.util.ArrayList
import java.util.HashMap

/**
 * Process-wide holder for the server address, ad counters, labels, action names, ad unit ids and
 * cached lists. Every field starts from these defaults when the process starts, and nothing here
 * persists changes.
 */
object AdConfig {

    /**
     * Set from a string resource in MyApplication.onCreate; reads before that return the initial
     * value.
     */
    private var baseUrl: String = ""
    /**
     * Any Int is accepted by the setters, with no range check; what a count means is decided by
     * the callers.
     */
    private var landscapePlayCount: Int = 1
    private var downloadTapCount: Int = 1
    private var portraitPlayCount: Int = 1

    private var landscapeLabel: String = "Landscape"
    private var portraitLabel: String = "Portrait"
    private var reportCategory: String = "Aada"
    private var fullScreenLabel: String = "Full Screen"

    /**
     * secureToken and selectedPosition change only through their setters; extraInfo has none, so
     * getExtraInfo always returns its initial value.
     */
    private var secureToken: String = ""
    private var selectedPosition: Int = 0
    private var extraInfo: String = ""
    /**
     * Each entry maps string keys to string values.
     */
    private var promotedApps: ArrayList<HashMap<String, String>> = ArrayList()

    private var nativeAds: ArrayList<UnifiedNativeAd> = ArrayList()
    private var featuredVideos: ArrayList<VideoEntry> = ArrayList()
    private var latestVideos: ArrayList<VideoEntry> = ArrayList()
    private var popularVideos: ArrayList<VideoEntry> = ArrayList()
    private var trendingVideos: ArrayList<VideoEntry> = ArrayList()

    /**
     * Action names are read-only: getters exist, setters do not.
     */
    private var videoAction: String = "getvideo"
    private var randomVideoAction: String = "getrandomvideo"
    private var viewDownloadAction: String = "setvideoviewdownload"
    private var searchAction: String = "searchvideo"
    private var reportAction: String = "setvideoreport"
    private var adsAction: String = "getadsapp"

    /**
     * The banner ids are read by the video screen, the Audience Network id when its AdView is
     * built and the AdMob unit id in the fallback path.
     */
    private var adMobAppId: String = "YOUR_ADMOB_APP_ID"
    private var adMobBannerUnitId: String = "YOUR_ADMOB_BANNER_UNIT_ID"

    private var adMobInterstitialUnitId: String = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"

    private var adMobNativeUnitId: String = "YOUR_ADMOB_NATIVE_UNIT_ID"

  private var facebookBannerId: String = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"
    private var facebookInterstitialId: String = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID"

    /**
     * Setters assign directly, so the last call wins.
     */
    fun setLandscapePlayCount(count: Int) {
        AdConfig.landscapePlayCount = count
    }

    fun setBaseUrl(url: String) {
        AdConfig.baseUrl = url
    }

    fun setDownloadTapCount(count: Int) {
        AdConfig.downloadTapCount = count
    }


    fun getAdsAction(): String {
        return adsAction
    }

    fun setSelectedPosition(position: Int) {
        AdConfig.selectedPosition = position
    }

    fun setSecureToken(token: String) {
        AdConfig.secureToken = token
    }

    fun setPortraitPlayCount(count: Int) {
        AdConfig.portraitPlayCount = count
    }

     /**
      * Returns the same list instance on every call, not a copy.
      */
     fun getPromotedApps(): ArrayList<HashMap<String, String>> {
        return promotedApps;
    }

    fun getLandscapeLabel(): String {
        return landscapeLabel
    }

    fun getPortraitLabel(): String {
        return portraitLabel
    }

    fun getExtraInfo(): String {
        return extraInfo
    }

    fun getLandscapePlayCount(): Int {
        return landscapePlayCount
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getReportCategory(): String {
        return reportCategory
    }

    fun getFullScreenLabel(): String {
        return fullScreenLabel
    }

    fun getDownloadTapCount(): Int {
        return downloadTapCount
    }

    fun getFacebookBannerId(): String {
        return facebookBannerId
    }

    fun getFacebookInterstitialId(): String {
        return facebookInterstitialId
    }

    fun getAdMobAppId(): String {
        return adMobAppId
    }

    fun getAdMobBannerUnitId(): String {
        return adMobBannerUnitId
    }

    fun getAdMobNativeUnitId(): String {
        return adMobNativeUnitId
    }

    fun getAdMobInterstitialUnitId(): String {
        return adMobInterstitialUnitId
    }

    /**
     * Also returned by reference, so adds and removals here are shared across screens.
     */
    fun getNativeAds(): ArrayList<UnifiedNativeAd> {
        return nativeAds
    }

    fun getRandomVideoAction(): String {
        return randomVideoAction
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getPopularVideos(): ArrayList<VideoEntry> {
        return popularVideos
    }

    fun getTrendingVideos(): ArrayList<VideoEntry> {
        return trendingVideos
    }

    fun getReportAction(): String {
        return reportAction
    }

    fun getSearchAction(): String {
        return searchAction
    }

    fun getViewDownloadAction(): String {
        return viewDownloadAction
    }

    fun getSecureToken(): String {
        return secureToken
    }

    fun getFeaturedVideos(): ArrayList<VideoEntry> {
        return featuredVideos
    }

    fun getLatestVideos(): ArrayList<VideoEntry> {
        return latestVideos
    }

    fun getVideoAction(): String {
        return videoAction
    }

    fun getPortraitPlayCount(): Int {
        return portraitPlayCount
    }

    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true at the first one
     * reported connected. Example: on mobile data only, the Wi-Fi check fails and the mobile check
     * returns true. If every lookup is null or disconnected, the result is false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (networkInfo != null && networkInfo.isConnected) {
            return true
        }
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (networkInfo != null && networkInfo.isConnected) {
            return true
        }
        networkInfo = connectivityManager.getActiveNetworkInfo()
        return if (networkInfo != null && networkInfo.isConnected) {
            true
        } else false
    }

}
