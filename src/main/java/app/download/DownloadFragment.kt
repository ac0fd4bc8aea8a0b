/*
 * Lists the files in a named folder under the external Download directory, inserts an ad
 * placeholder after every sixth file, and shows the result in a two-column grid. onCreateView
 * prepares the Facebook and AdMob interstitials and the grid, and onResume rebuilds the list each
 * time the fragment returns. A click stores its position and then either opens VideoViewActivity
 * at once or first shows an interstitial. The ad callbacks call playVideo, so selectedPosition
 * must be set before any ad is shown.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DownloadQuotesAdAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.elrinix.landscape.R
import com.elrinix.landscape.activity.VideoViewActivity
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.MyApplication
import com.elrinix.landscape.utilsfile.VideoInfo
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import java.io.File
import java.util.HashMap

class DownloadFragment: Fragment() {

    /**
     * Taken from the hosting activity in onCreateView; while it is null, playVideo starts nothing.
     */
    private var activityContext: Context? = null
    private var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
    private var interstitialAd: com.facebook.ads.InterstitialAd? = null
    private var adRequest: AdRequest? = null
    private var downloadList: RecyclerView? = null
    private var connectionLayout: RelativeLayout? = null
    /**
     * Number of files added since the last ad entry; it goes from 0 to 5 and returns to 0 when an
     * ad entry is added.
     */
    private var itemCounter = 0
    /**
     * Index into items, ad entries included, of the last clicked cell; playVideo reads it,
     * possibly later from an ad callback.
     */
    private var selectedPosition = 0
    private var cache: HashMap<Any?, Any?>? = null

    private val items = ArrayList<VideoInfo>()


    private fun loadDownloads() {
        val filePath = Environment.getExternalStorageDirectory().path + "/Download/" + AdConfig.getPortraitLabel()
        val file = File(filePath)
        // file.list() gives null when the folder is missing; the isEmpty call then throws, and the
        // catch shows connectionLayout instead of the list.
        val allMedias = file.list()

        try {
            if (allMedias.isEmpty()) connectionLayout!!.visibility = View.VISIBLE
            else {

                connectionLayout!!.visibility = View.GONE

                for (pictureName in allMedias) {
                    val videoInfo = VideoInfo()
                    videoInfo.setName(pictureName)
                    videoInfo.acceptThumbnail("1")
                    videoInfo.acceptCaption("")
                    videoInfo.setUrl(file.path + "/" + pictureName)
                    videoInfo.acceptDescription("1")
                    // Files get source type 1 and ad placeholders get 2 (below), which separates
                    // the two kinds of row.
                    videoInfo.setSourceType(1)

                    items.add(videoInfo)
                    itemCounter++

                    // An ad entry follows every sixth file
                    if (itemCounter == 6) {
                        val ad = VideoInfo()
                        ad.setSourceType(2)
                        items.add(ad)
                        itemCounter = 0
                    }
                }

                // A new adapter is attached on each load, and this fragment is handed to it.
                val adapter = DownloadQuotesAdAdapter(activity!!, items, this)
                downloadList!!.adapter = adapter
            }

        }
        catch (e: Exception) {
            connectionLayout!!.visibility = View.VISIBLE
        }

    }


    /**
     * If the Facebook ad fails, the AdMob interstitial is loaded as a fallback, so AdMob only
     * loads after a Facebook error; closing the Facebook ad starts playback.
     */
    private fun loadInterstitialAd() {
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {        }
            override fun onInterstitialDismissed(ads: Ad) { playVideo() }
            override fun onError(ad: Ad, adError: AdError) { loadAdMobInterstitial() }
            override fun onAdLoaded(ad: Ad) {        }
            override fun onAdClicked(ad: Ad) {        }
            override fun onLoggingImpression(ad: Ad) {        }
        }

        if(interstitialAd != null) {
            interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig()?.withAdListener(interstitialAdListener)?.build())
        }
    }


    /**
     * Closing the AdMob ad also starts playback, so every ad path still ends in the clicked video.
     */
    private fun loadAdMobInterstitial() {

        admobInterstitial?.setAdListener(object : AdListener() {
            override fun onAdLoaded() {    }

            override fun onAdClosed() { playVideo() }
        })

        if(admobInterstitial != null)
             admobInterstitial!!.loadAd(adRequest)
    }

    private fun playVideo() {
        // The clicked position is stored in AdConfig and its url and name go to the player as
        // extras.
        AdConfig.setSelectedPosition(selectedPosition)
        val intent = Intent(activityContext, VideoViewActivity::class.java)
        intent.putExtra("url", items[selectedPosition].getUrl())
        intent.putExtra("name", items[selectedPosition].getName())

        activityContext?.startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_download, container, false)
        activityContext = activity


        admobInterstitial = com.google.android.gms.ads.InterstitialAd(MyApplication.instance)
        admobInterstitial?.setAdUnitId(AdConfig.getAdMobNativeUnitId())
        adRequest = AdRequest.Builder().build()

        // Destroys any earlier Facebook ad before replacing it, for when the view is created
        // again.
        interstitialAd?.destroy()
        interstitialAd = InterstitialAd(context, AdConfig.getFacebookInterstitialId())
        loadInterstitialAd()

        downloadList = root.findViewById(R.id.listDownload)
        connectionLayout = root.findViewById(R.id.layoutConnection)


        // Layout Managers:
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        // Makes ad rows span both columns.
        layoutManager.setSpanSizeLookup(DownloadSpanSizeLookup())

        if (downloadList != null) {
            downloadList!!.layoutManager = layoutManager
        }

        downloadList!!.itemAnimator = DefaultItemAnimator()

        return root
    }


    // Every seventh cell (the ad entry) spans both columns
    class DownloadSpanSizeLookup internal constructor() : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(i: Int): Int {
            // Example with 13 files: positions 0 to 5 are files, 6 is an ad, 7 to 12 are files,
            // and 13 is an ad. For i = 6, (6 + 1) % 7 = 0 gives span 2, which matches the ad
            // entries that loadDownloads adds.
            return if ((i + 1) % 7 == 0) 2 else 1
        }

    }

    /**
     * Frees the Facebook interstitial; the AdMob one is not released here.
     */
    override fun onDestroy() {
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Both the list and the counter are reset before reloading, so entries are not duplicated
        // and ad positions stay in step with DownloadSpanSizeLookup. The shown rows go too when the
        // folder is now empty.
        items.clear()
        downloadList?.adapter?.notifyDataSetChanged()
        itemCounter = 0
        loadDownloads()
    }

    fun onItemClick(position: Int) {
        selectedPosition = position

        // The count cycles 1, 2, 3: clicks at 1 or 2 add one and play at once, and a click at 3
        // resets it to 1 and shows an ad, so once in the cycle every third click goes through an
        // ad.
        if (AdConfig.getPortraitPlayCount() == 3) {

            AdConfig.setPortraitPlayCount(1)

            // Ads are tried in order: the Facebook interstitial if loaded, then the AdMob one, then
            // StartApp.
            when {
                // selectedPosition is already set, so whichever ad's callback runs plays the right
                // item.
                interstitialAd?.isAdLoaded!! -> interstitialAd?.show()
                admobInterstitial?.isLoaded!! -> admobInterstitial?.show()
                else -> {
                    val startAppAd = StartAppAd(activityContext)
                    startAppAd.showAd(object : AdDisplayListener {
                        override fun adHidden(ad: com.startapp.android.publish.adsCommon.Ad?) { playVideo() }
                        override fun adDisplayed(ad: com.startapp.android.publish.adsCommon.Ad?) {    }
                        override fun adClicked(ad: com.startapp.android.publish.adsCommon.Ad?) {    }
                        // Playback also starts when StartApp shows no ad, so the click is never
                        // lost.
                        override fun adNotDisplayed(ad: com.startapp.android.publish.adsCommon.Ad?) { playVideo() }
                    })
                }
            }

        } else {
            AdConfig.setPortraitPlayCount(AdConfig.getPortraitPlayCount() + 1)
            playVideo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun clearCache() { if (cache != null) cache!!.clear() }
}
