/*
 * Plays one video whose name, link, counts and id arrive as intent extras, and lets the user
 * download it, report it, open the privacy screen or open the store page. onCreate reads the
 * extras, creates the ad objects, starts loading the Facebook interstitial, posts a "view" log,
 * wires the clickable views to onClick and registers a receiver for finished downloads. A download
 * tap checks storage permissions, then either enqueues the file with DownloadManager at once or
 * first shows an interstitial whose close callback enqueues it. The fileName and pendingDownload
 * fields carry state from the tap and enqueueDownload to the receiver, which hands the finished
 * file to a share intent. Reports and view or download logs are posted as forms through Volley.
 */
package com.elrinix.landscape.activity

import android.Manifest
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.FormPostRequest
import com.elrinix.landscape.utilsfile.MyApplication
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.devbrackets.android.exomedia.listener.OnPreparedListener

import java.io.File
import java.util.HashMap

import org.json.JSONObject

class DetailActivity1 : AppCompatActivity(), View.OnClickListener {

    private var name: TextView? = null
    private var views: TextView? = null
    private var downloads: TextView? = null
    private var videoView: VideoView? = null
    private var img_download: ImageView? = null
    private var btn_privacy: LinearLayout? = null
    private var btn_rateus: LinearLayout? = null
    private var btn_report: LinearLayout? = null
    private var btn_back: RelativeLayout? = null
    private var btn_menu: RelativeLayout? = null
    private var layout_upper: RelativeLayout? = null
    private var layout_menu: RelativeLayout? = null
    private var adContainer: RelativeLayout? = null
    /**
     * Set to this activity in onCreate before anything reads it; hasStoragePermissions,
     * sendReport, logAction and the receiver unwrap it with !!, so they rely on onCreate having
     * run.
     */
    var context: Context? = null
    private var videoName: String? = null
    /**
     * Comes from the "VideoLink" extra, and every download path unwraps it with !!, so it must be
     * present before any download starts.
     */
    var videoLink: String? = null
    private var downloadCount: String? = null
    private var viewCount: String? = null
    private var videoId: String? = null
    /**
     * Report category chosen in the popup's radio group; it stays "" if the user submits without
     * checking any button.
     */
    private var desc: String = ""

    private var downloadManager: DownloadManager? = null

    private var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
    private var adRequest: AdRequest? = null
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    private var admobBanner: com.google.android.gms.ads.AdView? = null
    private var downloadReceiver: BroadcastReceiver? = null

    private var resume = true

    /**
     * 0 until the download button is first tapped, then 1; nothing in this class sets it back to
     * 0.
     */
    var pendingDownload: Int = 0
    /**
     * Every entry must be granted for hasStoragePermissions to return true.
     */
    private var PERMISSIONS: Array<String>? = null
    /**
     * Name of the most recently enqueued file; the completion receiver rebuilds the full path from
     * it, so a later enqueue replaces the file the receiver looks for.
     */
    var fileName: String? = null
    /**
     * The report popup; the Volley success and error callbacks in sendReport dismiss it.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Not cancelable, so it blocks the screen from the moment a report is posted until Volley
     * answers.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail1)
        context = this@DetailActivity1
        videoName = intent.getStringExtra("VideoName")
        videoLink = intent.getStringExtra("VideoLink")
        downloadCount = intent.getStringExtra("download")
        viewCount = intent.getStringExtra("view")
        videoId = intent.getStringExtra("videoId")

        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage("Please Wait.")
        progressDialog?.setCancelable(false)

        PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE
        )

        // Built on the application instance; loadAdMobInterstitial loads it, and that method is
        // called only from the Facebook interstitial's onError callback.
        admobInterstitial = com.google.android.gms.ads.InterstitialAd(MyApplication.instance)
        admobInterstitial?.setAdUnitId(AdConfig.getAdMobNativeUnitId())
        adRequest = AdRequest.Builder().build()
        interstitialAd = InterstitialAd(context, AdConfig.getFacebookInterstitialId())
        // Started here so the interstitial has time to load before a download tap may need it.
        loadInterstitialAd()

        // Must follow the assignments of context and videoId above, because logAction unwraps both
        // with !!.
        logAction("view")

        name = findViewById(R.id.txtName)
        views = findViewById(R.id.txtView)
        downloads = findViewById(R.id.txtDownloads)
        videoView = findViewById(R.id.VideoView)
        layout_menu = findViewById(R.id.layoutMenu)
        layout_upper = findViewById(R.id.layoutUpper)
        btn_back = findViewById(R.id.btnBack)
        btn_menu = findViewById(R.id.btnMenu)
        adContainer = findViewById(R.id.layoutAdv)

        btn_privacy = findViewById(R.id.btnPrivacy)
        btn_rateus = findViewById(R.id.btnRateus)
        btn_report = findViewById(R.id.btnReport)
        img_download = findViewById(R.id.imgDownload)

        downloadManager = this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // A bad or missing link is swallowed here, which leaves the player without media and
        // without an error message.
        try {
            val uri = Uri.parse(videoLink)
            videoView?.setMedia(uri)
        } catch (e: Exception) {
        }

        // Playback starts on its own once the media is prepared.
        videoView?.setOnPreparedListener(OnPreparedListener { videoView?.start() })

        name?.setText(videoName)
        views?.setText(viewCount)
        downloads?.setText(downloadCount)

        btn_back?.setOnClickListener(this)
        btn_menu?.setOnClickListener(this)
        img_download?.setOnClickListener(this)
        layout_upper?.setOnClickListener(this)
        btn_privacy?.setOnClickListener(this)
        btn_rateus?.setOnClickListener(this)
        btn_report?.setOnClickListener(this)


        // The banner is always created, but it is attached and loaded only when AdConfig reports a
        // network; onDestroy destroys it either way.
        adView = AdView(this, AdConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50)
        if (AdConfig.isNetworkAvailable(this)) {
            adContainer?.removeAllViews()
            adContainer?.addView(adView)
            val adListener = object : AdListener {
                override fun onError(ad: Ad, error: com.facebook.ads.AdError) {
                    // fall back to an AdMob banner when the Facebook banner fails
                    adContainer?.removeAllViews()
                    val googleAdView = com.google.android.gms.ads.AdView(this@DetailActivity1)
                    googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    googleAdView.setAdUnitId(AdConfig.getAdMobBannerUnitId())
                    adContainer?.addView(googleAdView)
                    val adreq = AdRequest.Builder().build()
                    googleAdView.loadAd(adreq)
                    // Kept in a field so onDestroy can destroy the fallback banner.
                    admobBanner = googleAdView
                }

                override fun onAdLoaded(ad: Ad) {}

                override fun onAdClicked(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {

                }
            }
            val loadAdConfig = adView?.buildLoadAdConfig()
                ?.withAdListener(adListener)
                ?.build()
            adView?.loadAd(loadAdConfig)
        }

        // Paired with unregisterReceiver in onDestroy.
        registerDownloadReceiver()
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            // Showing the menu pauses the video and hiding it resumes playback, so the overlay and
            // the player always toggle together.
            R.id.btnMenu -> {
                if (layout_menu != null && layout_menu?.getVisibility() == View.VISIBLE) {
                    layout_menu?.setVisibility(View.GONE)
                    videoView?.start()
                } else {
                    layout_menu?.setVisibility(View.VISIBLE)
                    videoView?.pause()
                }
            }
            R.id.btnBack -> onBackPressed()
            R.id.imgDownload -> {
                // Set before the permission check, so even a tap that only leads to a permission
                // request switches the receiver to share mode.
                pendingDownload = 1
                try {
                    if (hasStoragePermissions()) {
                        // every third download is preceded by an ad
                        if (AdConfig.getDownloadTapCount() == 3) {
                            AdConfig.setDownloadTapCount(1)
                            // Tried in order: the Facebook interstitial, then the AdMob one, then
                            // a StartApp ad. In every branch the download is enqueued by the ad's
                            // close or not-displayed callback rather than here.
                            if (interstitialAd?.isAdLoaded!!)
                                interstitialAd?.show()
                            else if (admobInterstitial?.isLoaded!!)
                                admobInterstitial?.show()
                            else
                                StartAppAd(this).showAd(object : AdDisplayListener {
                                    override fun adHidden(ad: com.startapp.android.publish.adsCommon.Ad?) {
                                        Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                                        enqueueDownload(videoLink!!)
                                    }

                                    override fun adDisplayed(ad: com.startapp.android.publish.adsCommon.Ad?) {

                                    }

                                    override fun adClicked(ad: com.startapp.android.publish.adsCommon.Ad?) {

                                    }

                                    override fun adNotDisplayed(ad: com.startapp.android.publish.adsCommon.Ad?) {
                                        Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                                        enqueueDownload(videoLink!!)
                                    }
                                })
                        } else {
                            // Starting from 1, the first tap raises the count to 2 and the second
                            // to 3, each downloading at once; the third sees 3, resets to 1 and
                            // goes through an ad.
                            AdConfig.setDownloadTapCount(AdConfig.getDownloadTapCount() + 1)
                            Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                            enqueueDownload(videoLink!!)
                        }

                    } else
                        ActivityCompat.requestPermissions(this, PERMISSIONS!!, 111)
                } catch (e: Exception) {
                    // Catches any exception thrown above, including a null videoLink or ad object,
                    // and reports it to the user only as a failed download.
                    Toast.makeText(applicationContext, "Download Failed.", Toast.LENGTH_LONG).show()
                }
                // Runs after every tap, whether the download started, waits on an ad or
                // permissions, or failed.
                logAction("download")
            }
            R.id.layoutUpper -> {
                // A tap on the upper area closes the menu and resumes playback, matching the hide
                // branch of btnMenu.
                layout_menu?.setVisibility(View.GONE)
                videoView?.start()
            }
            R.id.btnReport -> {
                val layoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val inflatedView = layoutInflater.inflate(R.layout.resultpop, null)
                val animation = AnimationUtils.loadAnimation(this, R.anim.popupanim)
                inflatedView.animation = animation
                // Being focusable lets the popup take touches and the back key.
                popupWindow = PopupWindow(inflatedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                popupWindow?.setTouchable(true)
                popupWindow?.setFocusable(true)
                popupWindow?.showAtLocation(inflatedView, Gravity.CENTER, 0, 0)
                // Assigned after showAtLocation, so it has no effect on this showing.
                popupWindow?.animationStyle = R.anim.popupanim
                val btn_submit: TextView = inflatedView.findViewById(R.id.btnSubmit)
                val btn_cancel: TextView = inflatedView.findViewById(R.id.btnCancel)
                val txt_desc: EditText = inflatedView.findViewById(R.id.txtDesc)
                val rGroup: RadioGroup = inflatedView.findViewById(R.id.rGroup)
                rGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        // Maps the checked radio id to the category string that sendReport sends
                        // as the report reason.
                        if (checkedId == R.id.rButton1) {
                            desc = "Copyright"
                        } else if (checkedId == R.id.rButton2) {
                            desc = "Sexual"
                        } else {
                            desc = "Other"
                        }
                    }
                })

                btn_submit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The description must not be empty; the popup stays open until
                        // sendReport's Volley response or error dismisses it, and nothing happens
                        // without a network.
                        if (txt_desc.getText().toString().length > 0) {
                            sendReport(desc, txt_desc.getText().toString())
                        } else {
                            Toast.makeText(
                                applicationContext,
                                getResources().getString(R.string.enter_desc),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
                btn_cancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        popupWindow?.dismiss()
                    }
                })
            }
            R.id.btnPrivacy -> {
                val intent = Intent(applicationContext, PrivacyPolicyActivity::class.java)
                startActivity(intent)
            }
            R.id.btnRateus -> {

                val intent2 = Intent(Intent.ACTION_VIEW)
                // Opens this app's page through the market URI scheme; if no app handles it, the
                // exception is ignored and the tap does nothing visible.
                intent2.setData(Uri.parse("market://details?id=" + this.packageName))
                try {
                    startActivity(intent2)
                } catch (anf: ActivityNotFoundException) {
                }
            }
        }
    }

    private fun loadInterstitialAd() {
        // Dismissing the Facebook interstitial starts the download. A load error triggers the
        // AdMob load, so AdMob is only ready as a fallback after Facebook has failed.
        val interstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}

            override fun onInterstitialDismissed(ad: Ad) {
                Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                enqueueDownload(videoLink!!)
            }

            override fun onError(ad: Ad, error: AdError) {
                loadAdMobInterstitial()
            }

            override fun onAdLoaded(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        }
        interstitialAd?.let {
            it.loadAd(
                it.buildLoadAdConfig()
                    ?.withAdListener(interstitialAdListener)
                    ?.build()
            )
        }
    }

    /**
     * Sets the close listener before loading, so closing the AdMob ad enqueues the pending
     * download just as the Facebook dismissal does.
     */
    private fun loadAdMobInterstitial() {
        admobInterstitial?.setAdListener(object : com.google.android.gms.ads.AdListener() {

            override fun onAdLoaded() {
            }

            override fun onAdClosed() {
                Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                enqueueDownload(videoLink!!)
            }
        })
        admobInterstitial?.loadAd(adRequest)
    }

    /**
     * Stops at the first permission that is not granted; true only when all three in PERMISSIONS
     * are held.
     */
    private fun hasStoragePermissions(): Boolean {
        for (permission in PERMISSIONS!!) {
            if (ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun enqueueDownload(link: String) {
        // Builds the same folder that setDestinationInExternalPublicDir targets below and that the
        // receiver checks, and creates it if it is missing.
        val path = Environment.getExternalStorageDirectory().path + "/Download/" + AdConfig.getPortraitLabel()
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }

        // Named by the current time in milliseconds, so two taps within the same millisecond would
        // produce the same name.
        val temp_filename = System.currentTimeMillis().toString() + ".mp4"
        fileName = Regex(" ").replace(temp_filename, "")
        val uri = Uri.parse(link)
        val request = DownloadManager.Request(uri)
        // Wi-Fi or mobile data are both allowed, but not roaming, so while roaming the download
        // waits in the queue.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setAllowedOverRoaming(false)

        //Setting title of request
        request.setTitle(videoName)
        request.setDescription(videoName)
        //Set the local destination for the downloaded file to a path within the public Downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + AdConfig.getPortraitLabel() + "/" + fileName)
        request.allowScanningByMediaScanner()
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadManager?.enqueue(request)
    }

    /**
     * The download receiver is unregistered and the ad objects are destroyed before
     * super.onDestroy while the activity is still valid.
     */
    override fun onDestroy() {
        unregisterReceiver(downloadReceiver)
        interstitialAd?.destroy();
        adView?.destroy();
        admobBanner?.destroy()
        super.onDestroy();
    }

    override fun onBackPressed() {
        finish()
    }

    private fun registerDownloadReceiver() {
        // Listens for every DownloadManager completion broadcast while this activity is alive.
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // pendingDownload becomes 1 only after the download button is tapped. Until then,
                // any completed download just shows a toast.
                if (pendingDownload == 1) {
                    // Finds the file through the last fileName rather than through the broadcast's
                    // extras; if that file does not exist yet, the broadcast is ignored without a
                    // message.
                    val path = Environment.getExternalStorageDirectory().path + "/Download/" + AdConfig.getPortraitLabel() + "/" + fileName
                    val videoFile = File(path)
                    if (videoFile.exists()) {
                        // Above API 23 a FileProvider content URI is used, and its authority must
                        // match the provider declared for the app; older versions share a plain
                        // file URI.
                        val videoURI = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                            FileProvider.getUriForFile(this@DetailActivity1.context!!, getString(R.string.file_provider_authority), videoFile)
                        else
                            Uri.parse(videoFile.toURI().toString())
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        // Restricted to one fixed package, so the share fails with
                        // ActivityNotFoundException, and this toast, when that app is not
                        // installed.
                        shareIntent.setPackage("com.whatsapp")
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI)
                        shareIntent.type = "video/mp4"
                        // Lets the receiving app read the content URI without holding storage
                        // permission itself.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            startActivity(shareIntent)
                        } catch (anf: ActivityNotFoundException) {
                            Toast.makeText(applicationContext, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show()
                        }

                    }
                } else {
                    Toast.makeText(applicationContext, "Download Completed.", Toast.LENGTH_LONG).show()
                }
            }
        }
        registerReceiver(downloadReceiver, intentFilter)
    }

    override fun onPause() {
        // isPlaying is unwrapped with !!, so this relies on the VideoView having been found in
        // onCreate.
        if (videoView?.isPlaying!!) {
            videoView?.pause()
            // resume is false only when onPause paused a playing video. onResume restarts playback
            // only in that case.
            resume = false
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!resume) {
            videoView?.start()
            resume = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Re-checks all permissions instead of reading grantResults, so a partial grant counts as
        // denial. The download then starts directly, without counting the tap or showing an ad.
        if (requestCode == 111) {
            if (hasStoragePermissions()) {
                Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                enqueueDownload(videoLink!!)
            } else {
                // On denial nothing is downloaded; the next tap asks again.
                Toast.makeText(applicationContext, "Permission Denied.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun sendReport(reason: String, description: String) {
        // Without a network the report is dropped silently and the popup stays open.
        if (AdConfig.isNetworkAvailable(context!!)) {
            val action = AdConfig.getBaseUrl() + AdConfig.getReportAction()
            progressDialog?.show()
            val params = HashMap<String, String>()
            // Form fields posted to the report endpoint; videoId is unwrapped with !!, so the
            // "videoId" extra must be present.
            params["video_id"] = videoId!!
            params["video_report"] = reason
            params["report_description"] = description
            params["video_report_cat"] = AdConfig.getReportCategory()
            params["secure_token_key"] = AdConfig.getSecureToken()
            // Success and error are handled the same way: the dialog and popup close and the
            // response body is ignored, so the user gets no confirmation either way.
            val mrequest = object : FormPostRequest(Request.Method.POST, action, params, Response.Listener<JSONObject> {
                    progressDialog?.dismiss()
                    popupWindow?.dismiss()
                }, Response.ErrorListener {
                    progressDialog?.dismiss()
                    popupWindow?.dismiss()
                })
            { }

            mrequest.setShouldCache(false)
            // A new request queue is created for each report.
            Volley.newRequestQueue(context).add(mrequest)
        }
    }

    private fun logAction(status: String) {
        // Fire-and-forget log of "view" or "download" for this video; both listeners are empty, so
        // failures go unnoticed.
        if (AdConfig.isNetworkAvailable(context!!)) {
            val action = AdConfig.getBaseUrl() + AdConfig.getViewDownloadAction()
            val params = HashMap<String, String>()
            params["action_status"] = status
            params["video_id"] = videoId!!
            params["secure_token_key"] = AdConfig.getSecureToken()
            val mrequest = object : FormPostRequest(Request.Method.POST, action, params, Response.Listener<JSONObject> { }, Response.ErrorListener { }) {
            }
            mrequest.setShouldCache(false)
            Volley.newRequestQueue(context).add(mrequest)
        }
    }
}
