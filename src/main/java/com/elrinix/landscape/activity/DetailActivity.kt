/*
 * Shows one video passed in through the launching intent, plays it, and lets the user download,
 * report or rate it. onCreate reads the name, link, counts and id from intent extras, starts
 * loading a Facebook interstitial, posts a view event and registers a download-complete receiver.
 * A download tap goes through a permission check and a tap counter kept in AdConfig; some taps go
 * through an interstitial whose close callback starts the DownloadManager request. When a download
 * completes, the receiver finds the saved file through the fileName field and hands it to a share
 * intent. Reports and view or download events go to the server as form POSTs through Volley.
 */
package com.elrinix.landscape.activity

import android.Manifest
import android.app.DownloadManager
import android.app.ProgressDialog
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

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.FormPostRequest
import com.elrinix.landscape.utilsfile.MyApplication
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

import org.json.JSONObject

/**
 * Handles clicks for seven views itself in onClick, dispatching on view id; the report popup's own
 * buttons use lambdas instead.
 */
class DetailActivity : AppCompatActivity(), View.OnClickListener {
    private var nameView: TextView? = null
    private var viewCountView: TextView? = null
    private var downloadsView: TextView? = null
    private var adContainer: RelativeLayout? = null
    private var downloadImage: ImageView? = null
    /**
     * Set to the activity itself at the start of onCreate, before the dialog, ad objects and
     * network calls that read it; reading it earlier throws because it is lateinit.
     */
    lateinit var context: Context
        private set
    /**
     * These five are filled from intent extras in onCreate, and any of them is null when its extra
     * is missing.
     */
    private var videoName: String? = null
    private var videoLink: String? = null
    private var downloadText: String? = null
    private var viewText: String? = null
    /**
     * Sent as video_id by both postReport and postVideoAction, which assert it non-null with !!.
     */
    private var videoId: String? = null
    private var downloadManager: DownloadManager? = null
    private var resumeVideo = true

    /**
     * Set to 1 by each download tap; the completion receiver shares the file when it is 1 and only
     * shows a toast otherwise, so before any tap it is 0.
     */
    var pendingDownload = 0
        private set
    /**
     * Holds only the latest name handed to DownloadManager; the receiver rebuilds the full path
     * from it.
     */
    var fileName: String? = null
        private set
    /**
     * Set in onCreate; hasPermissions needs every entry granted, and the same array is passed to
     * the request with code 111.
     */
    private lateinit var permissions: Array<String>
    /**
     * Stays empty until a radio button in the report popup is checked, so a report can be posted
     * with an empty reason.
     */
    private var reportReason = ""
    /**
     * Replaced with a new PopupWindow on each report tap; postReport's callbacks dismiss whichever
     * one is current.
     */
    var reportPopup: PopupWindow? = null
        private set
    var progressDialog: ProgressDialog? = null
        private set
    /**
     * Created in onCreate but loaded only from showAdmobInterstitial, after the Facebook
     * interstitial fails; the request object is built once and reused.
     */
    private var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
    private var admobAdRequest: com.google.android.gms.ads.AdRequest? = null
    private var facebookInterstitial: InterstitialAd? = null
    private var facebookBanner: com.facebook.ads.AdView? = null
    /**
     * Stays null unless the Facebook banner reports an error and is replaced; onDestroy destroys
     * whichever banners exist.
     */
    private var admobBanner: com.google.android.gms.ads.AdView? = null
    private var privacyButton: LinearLayout? = null
    private var rateButton: LinearLayout? = null
    private var reportButton: LinearLayout? = null
    private var backButton: RelativeLayout? = null
    private var menuButton: RelativeLayout? = null
    private var menuLayout: RelativeLayout? = null
    private var upperLayout: RelativeLayout? = null
    private var videoView: VideoView? = null
    private var downloadReceiver: BroadcastReceiver? = null

    /**
     * Same value as videoLink; the ad close callbacks read it to start the download.
     */
    val downloadLink: String?
        get() = videoLink

    /**
     * Returns false at the first permission not granted, so all entries must be granted for true.
     */
    private fun hasPermissions(): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Creates the app folder under the public Download directory, then enqueues a request writing
     * to Download/<label>/<fileName>. The receiver rebuilds the same path, so the label, subpath
     * and fileName must stay in step. Nothing waits here; completion arrives later as a broadcast.
     */
    private fun downloadVideo(url: String) {
        val path: java.io.File = Environment.getExternalStorageDirectory()
        val landscapeDirectory: java.io.File = java.io.File("${path.path}/Download/${AdConfig.getLandscapeLabel()}")
        if (!landscapeDirectory.exists()) {
            landscapeDirectory.mkdirs()
        }
        // The name is the current time in milliseconds plus .mp4, e.g. a 13-digit count then .mp4,
        // and is kept in fileName for the receiver.
        val localFileName: String = "${System.currentTimeMillis()}.mp4"
        fileName = Regex(" ").replace(localFileName, "")
        val videoUri: Uri = Uri.parse(url)
        val request: DownloadManager.Request = DownloadManager.Request(videoUri)
        // Downloads may use mobile data or Wi-Fi, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setAllowedOverRoaming(false)
        request.setTitle(videoName)
        request.setDescription(videoName)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/${AdConfig.getLandscapeLabel()}/$fileName")
        request.allowScanningByMediaScanner()
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadManager?.enqueue(request)
    }

    /**
     * Starts loading the Facebook interstitial at screen start so isAdLoaded may be true by the
     * third download tap. A load error hands over to the AdMob interstitial, and dismissing a
     * shown ad starts the download.
     */
    private fun loadFacebookInterstitial() {
        val interstitialListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {
                showAdmobInterstitial()
            }
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onInterstitialDismissed(ads: Ad) {
                Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                downloadVideo(this@DetailActivity.downloadLink!!)
            }
            override fun onLoggingImpression(ad: Ad) {}
        }
        val interstitialConfig = facebookInterstitial?.buildLoadAdConfig()?.withAdListener(interstitialListener)?.build()
        facebookInterstitial?.loadAd(interstitialConfig)
    }

    /**
     * Attaches a close listener and starts loading, but does not show the ad; onClick shows it
     * later only if isLoaded is true, and closing it starts the download.
     */
    private fun showAdmobInterstitial() {
        admobInterstitial?.setAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdClosed() {
                Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                downloadVideo(this@DetailActivity.downloadLink!!)
            }
            override fun onAdLoaded() {}
        })
        admobInterstitial?.loadAd(admobAdRequest)
    }

    /**
     * Registers for the system download-complete broadcast for the life of the activity; onDestroy
     * unregisters it. The handler does not read a download id from the intent and finds the file
     * only through the fileName field.
     */
    private fun registerDownloadReceiver() {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, broadcastIntent: Intent) {
                // After a download started from this screen, share the saved video to WhatsApp
                if (pendingDownload == 1) {
                    // This path must match the one downloadVideo wrote to; if no file is there,
                    // nothing is shown.
                    val path = Environment.getExternalStorageDirectory()
                    val filePath = "${path.path}/Download/${AdConfig.getLandscapeLabel()}/$fileName"
                    val videoFile = java.io.File(filePath)
                    if (videoFile.exists()) {
                        // Above API 23 the file goes through the FileProvider authority from
                        // resources, since from API 24 passing a file URI to another app throws
                        // FileUriExposedException; older versions use the file URI.
                        val uri: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            FileProvider.getUriForFile(this@DetailActivity.context, getString(R.string.file_provider_authority), videoFile)
                        } else {
                            Uri.parse(videoFile.toURI().toString())
                        }
                        val shareIntent = Intent()
                        shareIntent.setAction(Intent.ACTION_SEND)
                        shareIntent.setPackage("com.whatsapp")
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        shareIntent.setType("video/mp4")
                        // The read grant lets the receiving app open the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // If the target package is not installed, startActivity throws and a toast
                        // says so.
                        try {
                            this@DetailActivity.startActivity(shareIntent)
                        } catch (e: android.content.ActivityNotFoundException) {
                            Toast.makeText(applicationContext, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, "Download Completed.", Toast.LENGTH_LONG).show()
                }
            }
        }
        registerReceiver(downloadReceiver, filter)
    }

    /**
     * Posts the report as a form to the base URL plus the report action, only when the network is
     * available; otherwise it returns with no message. The progress dialog cannot be cancelled,
     * and both callbacks dismiss it and the popup, so a failed report closes the popup just as a
     * success does.
     */
    private fun postReport(reason: String, description: String) {
        if (AdConfig.isNetworkAvailable(context)) {
            val requestUrl = AdConfig.getBaseUrl() + AdConfig.getReportAction()
            progressDialog?.show()
            val params: MutableMap<String?, String?> = HashMap()
            params["video_id"] = videoId!!
            params["video_report"] = reason
            params["report_description"] = description
            params["video_report_cat"] = AdConfig.getReportCategory()
            params["secure_token_key"] = AdConfig.getSecureToken()

            val request = object : FormPostRequest(
                Request.Method.POST,
                requestUrl,
                params,
                Response.Listener<JSONObject> { response ->
                    progressDialog?.dismiss()
                    reportPopup?.dismiss()
                },
                Response.ErrorListener { error ->
                    progressDialog?.dismiss()
                    reportPopup?.dismiss()
                }
            ) {}
            // Caching is off for this request, and a new request queue is created on each call.
            request.setShouldCache(false)
            Volley.newRequestQueue(context).add(request)
        }
    }

    /**
     * Reports a view or download event for videoId; the shared empty listeners ignore both
     * response and error, so nothing is shown or retried. Skipped entirely when the network is
     * unavailable.
     */
    private fun postVideoAction(action: String) {
        if (AdConfig.isNetworkAvailable(context)) {
            val requestUrl = AdConfig.getBaseUrl() + AdConfig.getViewDownloadAction()
            val params: HashMap<String?, String?> = HashMap()
            params["action_status"] = action
            params["video_id"] = videoId!!
            params["secure_token_key"] = AdConfig.getSecureToken()

            val request = VideoStatusRequest(
                Request.Method.POST,
                requestUrl,
                params,
                EmptyResponseListener.instance,
                EmptyErrorListener.instance
            )
            request.setShouldCache(false)
            Volley.newRequestQueue(context).add(request)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * A null view or an unhandled id matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> onBackPressed()
            R.id.btnMenu -> {
                // Opening the menu pauses playback and closing it resumes playback.
                if (menuLayout != null && menuLayout?.visibility == View.VISIBLE) {
                    menuLayout?.visibility = View.GONE
                    videoView?.start()
                } else {
                    menuLayout?.visibility = View.VISIBLE
                    videoView?.pause()
                }
            }
            R.id.imgDownload -> {
                // Set before the permission check, so a tap that only asks for permission still
                // marks the next completion for sharing.
                pendingDownload = 1
                try {
                    if (hasPermissions()) {
                        // Every third download is preceded by an interstitial ad
                        if (AdConfig.getDownloadTapCount() == 3) {
                            // Trace with the counter at 1: the first tap raises it to 2 and
                            // downloads at once, the second raises it to 3 and downloads, and the
                            // third finds 3, resets it to 1 and goes through an ad.
                            AdConfig.setDownloadTapCount(1)
                            // Tries Facebook, then AdMob, then StartApp; a StartApp ad that is
                            // hidden or never displayed still starts the download.
                            if (facebookInterstitial?.isAdLoaded!!) {
                                facebookInterstitial?.show()
                            } else if (admobInterstitial?.isLoaded!!) {
                                admobInterstitial?.show()
                            } else {
                                StartAppAd(this).showAd(object : AdDisplayListener {
                                    override fun adHidden(ad: com.startapp.android.publish.adsCommon.Ad?) {
                                        Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                                        downloadVideo(downloadLink!!)
                                    }

                                    override fun adDisplayed(ad: com.startapp.android.publish.adsCommon.Ad?) {}
                                    override fun adClicked(ad: com.startapp.android.publish.adsCommon.Ad?) {}
                                    override fun adNotDisplayed(ad: com.startapp.android.publish.adsCommon.Ad?) {
                                        Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                                        downloadVideo(downloadLink!!)
                                    }
                                })
                            }
                        } else {
                            AdConfig.setDownloadTapCount(AdConfig.getDownloadTapCount() + 1)
                            Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                            downloadVideo(videoLink!!)
                        }
                    } else {
                        ActivityCompat.requestPermissions(this@DetailActivity, permissions, 111)
                    }
                } catch (e: Exception) {
                    // Any exception in this branch, including a null hit by the !! checks on the
                    // ad objects or videoLink, ends in this toast.
                    Toast.makeText(applicationContext, "Download Failed.", Toast.LENGTH_LONG).show()
                }
                // Posted on every tap, whether the download starts now, waits for an ad or
                // permission, or fails.
                postVideoAction("download")
            }
            R.id.layoutUpper -> {
                // Closes the menu and restarts playback whether or not the menu was open.
                menuLayout?.visibility = View.GONE
                videoView?.start()
            }
            R.id.btnReport -> {
                val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val customView = layoutInflater.inflate(R.layout.resultpop, null)
                customView.animation = AnimationUtils.loadAnimation(this@DetailActivity, R.anim.popupanim)
                // Full-screen and focusable, so the popup takes touches until it is dismissed.
                reportPopup = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                reportPopup?.isTouchable = true
                reportPopup?.isFocusable = true
                reportPopup?.showAtLocation(customView, Gravity.CENTER, 0, 0)
                reportPopup?.animationStyle = R.anim.popupanim
                val submitButton = customView.findViewById<TextView>(R.id.btnSubmit)
                val cancelButton = customView.findViewById<TextView>(R.id.btnCancel)
                val descriptionInput = customView.findViewById<EditText>(R.id.txtDesc)
                val ratingGroup = customView.findViewById<RadioGroup>(R.id.rGroup)
                // Any checked id other than the first two buttons maps to Other.
                ratingGroup.setOnCheckedChangeListener { _, checkedId ->
                    reportReason = when (checkedId) {
                        R.id.rButton1 -> "Copyright"
                        R.id.rButton2 -> "Sexual"
                        else -> "Other"
                    }
                }
                submitButton.setOnClickListener {
                    // Only the description is checked before posting.
                    if (descriptionInput.text.toString().isNotEmpty()) {
                        postReport(reportReason, descriptionInput.text.toString())
                    } else {
                        Toast.makeText(applicationContext, resources.getString(R.string.enter_desc), Toast.LENGTH_SHORT).show()
                    }
                }
                cancelButton.setOnClickListener { reportPopup?.dismiss() }
            }
            R.id.btnPrivacy -> startActivity(Intent(applicationContext, PrivacyPolicyActivity::class.java))
            R.id.btnRateus -> {
                val rateIntent = Intent(Intent.ACTION_VIEW)
                // Opens the store page for this package; if no app handles market URIs, the
                // exception is swallowed and nothing happens.
                rateIntent.data = Uri.parse("market://details?id=$packageName")
                try {
                    startActivity(rateIntent)
                } catch (e: android.content.ActivityNotFoundException) {
                }
            }
        }
    }

    /**
     * Order matters: context is set before the dialog and ad objects that take it, permissions
     * before any tap can call hasPermissions, and the view event is posted once videoId is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        context = this

        videoName = intent.getStringExtra("VideoName")
        videoLink = intent.getStringExtra("VideoLink")
        downloadText = intent.getStringExtra("download")
        viewText = intent.getStringExtra("view")
        videoId = intent.getStringExtra("videoId")

        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage("Please Wait.")
        progressDialog?.setCancelable(false)

        permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
        admobInterstitial = com.google.android.gms.ads.InterstitialAd(MyApplication.instance)
        admobInterstitial?.setAdUnitId(AdConfig.getAdMobNativeUnitId())
        admobAdRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        // Loading starts here so the Facebook interstitial can be checked with isAdLoaded at the
        // third download tap.
        facebookInterstitial = InterstitialAd(context, AdConfig.getFacebookInterstitialId())
        loadFacebookInterstitial()
        postVideoAction("view")

        nameView = findViewById(R.id.txtName)
        viewCountView = findViewById(R.id.txtView)
        downloadsView = findViewById(R.id.txtDownloads)
        videoView = findViewById(R.id.VideoView)
        menuLayout = findViewById(R.id.layoutMenu)
        upperLayout = findViewById(R.id.layoutUpper)
        backButton = findViewById(R.id.btnBack)
        menuButton = findViewById(R.id.btnMenu)
        adContainer = findViewById(R.id.layoutAdv)
        privacyButton = findViewById(R.id.btnPrivacy)
        rateButton = findViewById(R.id.btnRateus)
        reportButton = findViewById(R.id.btnReport)
        downloadImage = findViewById(R.id.imgDownload)
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Any exception from setMedia is swallowed, leaving the player without media while the
        // rest of the screen still works.
        try {
            videoView?.setMedia(Uri.parse(videoLink))
        } catch (e: Exception) {
        }

        // Playback starts on its own once the media is prepared.
        videoView?.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared() {
                videoView?.start()
            }
        })

        nameView?.text = videoName
        viewCountView?.text = viewText
        downloadsView?.text = downloadText
        backButton?.setOnClickListener(this)
        menuButton?.setOnClickListener(this)
        downloadImage?.setOnClickListener(this)
        upperLayout?.setOnClickListener(this)
        privacyButton?.setOnClickListener(this)
        rateButton?.setOnClickListener(this)
        reportButton?.setOnClickListener(this)

        facebookBanner = com.facebook.ads.AdView(this, AdConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50)
        // The Facebook banner is added and loaded only when the network is available; otherwise
        // the ad container is left untouched.
        if (AdConfig.isNetworkAvailable(this)) {
            adContainer?.removeAllViews()
            adContainer?.addView(facebookBanner)

            val bannerListener: AdListener = object : AdListener {
                override fun onLoggingImpression(ad: Ad) {}
                // On a Facebook banner error the container is cleared and an AdMob banner takes
                // its place; it is stored so onDestroy can destroy it.
                override fun onError(ad: Ad, adError: AdError) {
                    adContainer?.removeAllViews()
                    val admobBannerView = com.google.android.gms.ads.AdView(this@DetailActivity)
                    admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    admobBannerView.setAdUnitId(AdConfig.getAdMobBannerUnitId())
                    adContainer?.addView(admobBannerView)
                    admobBannerView.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
                    admobBanner = admobBannerView
                }

                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
            }

            val bannerConfig = facebookBanner?.buildLoadAdConfig()?.withAdListener(bannerListener)?.build()
            facebookBanner?.loadAd(bannerConfig)
        }

        // Registered last in onCreate; onDestroy unregisters it.
        registerDownloadReceiver()
    }

    override fun onDestroy() {
        // The download receiver is unregistered and the ad views are destroyed before
        // super.onDestroy.
        unregisterReceiver(downloadReceiver)
        facebookInterstitial?.destroy()
        facebookBanner?.destroy()
        admobBanner?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        if (videoView?.isPlaying!!) {
            videoView?.pause()
            // resumeVideo is cleared only when the video was playing at pause, so onResume starts
            // it again only in that case.
            resumeVideo = false
        }
        super.onPause()
    }

    /**
     * Checks every permission again instead of reading grantResults, and on success downloads at
     * once without touching the tap counter or showing any ad.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 111) {
            if (hasPermissions()) {
                Toast.makeText(applicationContext, "Download Started.", Toast.LENGTH_LONG).show()
                downloadVideo(videoLink!!)
            } else {
                // On denial nothing is downloaded; the next tap asks again.
                Toast.makeText(applicationContext, "Permission Denied.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A video that the menu had already paused is not playing when onPause runs, so it stays
     * paused after returning.
     */
    override fun onResume() {
        super.onResume()
        if (!resumeVideo) {
            videoView?.start()
            resumeVideo = true
        }
    }

    /**
     * Adds nothing to FormPostRequest; every argument is forwarded unchanged.
     */
    private class VideoStatusRequest(
        method: Int,
        targetUrl: String,
        params: Map<String?, String?>,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) : FormPostRequest(method, targetUrl, params, listener, errorListener)

    /**
     * One shared instance that ignores the response; postVideoAction passes it, so the result of a
     * view or download event is dropped.
     */
    private class EmptyResponseListener : Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject?) {}
        companion object {
            val instance = EmptyResponseListener()
        }
    }

    /**
     * One shared instance that ignores errors, so a failed event post shows no message.
     */
    private class EmptyErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {}
        companion object {
            val instance = EmptyErrorListener()
        }
    }
}
