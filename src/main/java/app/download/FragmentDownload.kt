/*
 * Shows the files of a download folder as a two-column grid and plays a tapped file in
 * VideoViewActivity, sometimes after an interstitial ad. onResume rebuilds the list from the
 * folder, inserting an ad entry after every six files, and hands it with this fragment to
 * QuotesAdAdapter. onDownloadClicked stores the tapped index and either opens the player at once
 * or shows a Facebook, AdMob or StartApp interstitial whose close callback opens it. The AdMob
 * interstitial is requested only after the Facebook one fails to load, so it can be shown only in
 * that case.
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
import app.adapters.QuotesAdAdapter
import java.io.File

class FragmentDownload : Fragment() {
    private var downloadList: RecyclerView? = null
    private var connectionLayout: RelativeLayout? = null
    /**
     * Set to the host activity in onCreateView and used to start the player and to show StartApp
     * ads.
     */
    private var context: Context? = null
    /**
     * Counts the files added since the last ad entry, staying between 0 and 5 between loop
     * iterations.
     */
    private var rowCounter = 0
    /**
     * Index into downloads, ad entries included. It is kept in a field because startVideoActivity
     * often runs later, from an ad's close callback.
     */
    private var selectedPosition = 0
    private var facebookInterstitial: InterstitialAd? = null
    private var adMobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
    private var adRequest: AdRequest? = null
    private var cache: HashMap<*, *>? = null
    private val downloads = ArrayList<VideoInfo>()
    //===========================================================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_download, container, false)
        context = activity
        // The AdMob interstitial is built with the application instance rather than the activity,
        // and its ad is requested only later, from loadAdMobInterstitial.
        adMobInterstitial = com.google.android.gms.ads.InterstitialAd(MyApplication.instance)
        adMobInterstitial?.adUnitId = AdConfig.getAdMobInterstitialUnitId()
        adRequest = AdRequest.Builder().build()
        // When the view is re-created on the same fragment instance, the previous Facebook
        // interstitial is destroyed before it is replaced.
        facebookInterstitial?.destroy()
        facebookInterstitial = InterstitialAd(getContext(), AdConfig.getFacebookInterstitialId())
        // Loading starts right away, so an ad may be ready when onDownloadClicked next needs one.
        loadFacebookInterstitial()
        downloadList = view.findViewById(R.id.listDownload)
        connectionLayout = view.findViewById(R.id.layoutConnection)
        // Two columns; the span lookup returns how many columns each entry takes.
        val gridLayoutManager = GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = DownloadFragment.DownloadSpanSizeLookup()
        downloadList?.layoutManager = gridLayoutManager
        downloadList!!.itemAnimator = DefaultItemAnimator()
        return view
    }
    //===========================================================================================================
    override fun onDestroy() {
        // The Facebook interstitial is kept across view re-creation and released only when the
        // fragment itself is destroyed.
        if (facebookInterstitial != null)
            facebookInterstitial?.destroy()
        super.onDestroy()
    }
    //===========================================================================================================
    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume, so files added or removed while away show up on
        // return. The row counter restarts with it, so ad entries stay where the span lookup
        // expects them, and the shown rows go too when the folder is now empty.
        downloads.clear()
        downloadList?.adapter?.notifyDataSetChanged()
        rowCounter = 0
        loadDownloadedFiles()
    }
    //===========================================================================================================
    fun onDownloadClicked(position: Int) {
        selectedPosition = position
        // Every third click shows an interstitial: Facebook first, then AdMob, then StartApp
        if (AdConfig.getLandscapePlayCount() == 3) {
            // With the count at 1, the next two taps move it to 2 and then 3 and open the player
            // directly. The tap after that finds 3, resets it to 1 and shows an ad.
            AdConfig.setLandscapePlayCount(1)
            // Whichever ad is shown, the player opens from that ad's dismiss or close callback
            // rather than here.
            if (facebookInterstitial?.isAdLoaded!!) {
                if (facebookInterstitial != null)
                    facebookInterstitial?.show()
            } else if (adMobInterstitial?.isLoaded!!) {
                if (adMobInterstitial != null)
                    adMobInterstitial?.show()
            } else {
                // StartApp opens the player whether its ad is hidden or never displayed, so the
                // tap still leads to playback.
                StartAppAd(context).showAd(object : AdDisplayListener {
                    override fun adNotDisplayed(p0: com.startapp.android.publish.adsCommon.Ad?) {
                        startVideoActivity()
                    }

                    override fun adClicked(p0: com.startapp.android.publish.adsCommon.Ad?) {

                    }

                    override fun adDisplayed(p0: com.startapp.android.publish.adsCommon.Ad?) {

                    }

                    override fun adHidden(p0: com.startapp.android.publish.adsCommon.Ad?) {
                        startVideoActivity()
                    }
                })
            }
        } else {
            AdConfig.setLandscapePlayCount(AdConfig.getLandscapePlayCount() + 1)
            startVideoActivity()
        }
    }
    //===========================================================================================================
    override fun onDestroyView() {
        super.onDestroyView()
        // Cache entries are dropped along with the view, while the ad objects last until
        // onDestroy.
        clearCache()
    }
    //===========================================================================================================
    fun clearCache() {
        if (cache != null)
            cache!!.clear()
    }
    //===========================================================================================================
    private fun loadDownloadedFiles() {
        // The folder is the public Download directory plus the label from AdConfig, read as a
        // plain path.
        val path = Environment.getExternalStorageDirectory().path + "/Download/" + AdConfig.getLandscapeLabel()
        val files = File(path)
        // File.list returns null when the path is missing or is not a directory. That null then
        // fails at isEmpty, and the catch below shows the same layout as an empty folder.
        val f = files.list()
        try {
            if (f.isEmpty())
                // An empty folder shows connectionLayout and sets no adapter, so an adapter from
                // an earlier resume stays attached over the cleared list.
                connectionLayout!!.visibility = View.VISIBLE
            else {
                connectionLayout!!.visibility = View.GONE
                for (name in f) {
                    val d = VideoInfo()
                    d.setName(name)
                    // Thumbnail, caption and description get fixed values. Source type 1 marks a
                    // file entry, and 2 marks an ad entry.
                    d.acceptThumbnail("1")
                    d.acceptCaption("")
                    // The url is the file's full path, which startVideoActivity passes to the
                    // player.
                    d.setUrl(files.path + "/" + name)
                    d.acceptDescription("1")
                    d.setSourceType(1)
                    downloads.add(d)
                    rowCounter++
                    // A native ad entry follows every sixth file
                    if (rowCounter == 6) {
                        // With 13 files the list becomes six files, an ad, six files, an ad and
                        // one file, 15 entries in all, so a tapped index counts the ad entries
                        // before it.
                        val n = VideoInfo()
                        n.setSourceType(2)
                        downloads.add(n)
                        rowCounter = 0
                    }
                }
                // A new adapter is built on every non-empty load and receives the list together
                // with this fragment.
                val adapter = QuotesAdAdapter(activity!!, downloads, this)
                downloadList!!.adapter = adapter
            }
        } catch (e: Exception) {
            connectionLayout!!.visibility = View.VISIBLE
        }
    }
    //===========================================================================================================
    private fun loadFacebookInterstitial() {
        if (facebookInterstitial != null) {
            // Only dismissal and load errors have handlers: dismissal opens the player, and an
            // error starts the AdMob request as the fallback.
            val e = facebookInterstitial?.buildLoadAdConfig()?.withAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(p0: Ad?) {

                    }

                    override fun onAdClicked(p0: Ad?) {

                    }

                    override fun onLoggingImpression(p0: Ad?) {

                    }

                    override fun onInterstitialDismissed(p0: Ad?) {
                        startVideoActivity()
                    }

                    override fun onError(p0: Ad?, p1: AdError?) {
                        loadAdMobInterstitial()
                    }

                    override fun onAdLoaded(p0: Ad?) {

                    }
            })?.build()
            facebookInterstitial?.loadAd(e)
        }
    }
    //===========================================================================================================
    private fun loadAdMobInterstitial() {
        if (adMobInterstitial != null) {
            // Closing the AdMob ad opens the player, as the other ad paths do.
            adMobInterstitial?.adListener = object : AdListener() {
                override fun onAdLoaded() {}
                override fun onAdClosed() {
                    startVideoActivity()
                }
            }
        }
        if (adMobInterstitial != null) {
            // Reuses the single AdRequest built in onCreateView.
            adMobInterstitial?.loadAd(adRequest)
        }
    }
    //===========================================================================================================
    private fun startVideoActivity() {
        // The chosen index is also saved in AdConfig before the player starts.
        AdConfig.setSelectedPosition(selectedPosition)
        val intent = Intent(context, VideoViewActivity::class.java)
        // The player receives the file path and name of the entry at selectedPosition.
        intent.putExtra("url", downloads[selectedPosition].getUrl())
        intent.putExtra("name", downloads[selectedPosition].getName())
        context?.startActivity(intent)
    }
}
//===========================================================================================================
