/*
 * Plays one video named by the launching intent, shows a banner ad under it, and lets the user
 * delete the file or send it to other apps. onCreate reads the "name" and "url" extras, binds the
 * views and click listeners, starts playback once the player reports it is prepared, and asks for
 * an Audience Network banner only when AdConfig reports a network. If that banner fails, a Google
 * Mobile Ads banner takes its place in the same container, and onDestroy destroys whichever
 * banners exist. Every button goes through the one onClick, which picks a branch by view id and
 * uses videoUrl both as a Uri and as a file path.
 */
package com.elrinix.landscape.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.github.clans.fab.FloatingActionButton
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig

import com.devbrackets.android.exomedia.listener.OnPreparedListener

import java.io.File

/**
 * Registers itself as the click listener for the back, delete and four share buttons, so onClick
 * must tell them apart by id.
 */
class VideoViewActivity : AppCompatActivity(), View.OnClickListener {
    private var adContainer: LinearLayout? = null
    private var backButton: RelativeLayout? = null
    private var deleteButton: RelativeLayout? = null
    private var nameText: TextView? = null
    /**
     * Filled from the "name" and "url" intent extras in onCreate; either is null when the
     * launching intent lacks that extra.
     */
    private var videoName: String? = null
    private var videoUrl : String? = null
    private var videoView : VideoView? = null

    private var facebookFab: FloatingActionButton? = null
    private var instagramFab: FloatingActionButton? = null
    private var shareFab: FloatingActionButton? = null
    private var whatsappFab : FloatingActionButton? = null

    private var adView: AdView? = null
    private var admobBanner: com.google.android.gms.ads.AdView? = null

    /**
     * Lets the anonymous AdListener inside onCreate reach the container when it swaps in the
     * fallback banner.
     */
    fun getAdContainer(): LinearLayout? {
        return adContainer
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
       setContentView(R.layout.activity_video_view)
        this.videoName = getIntent().getStringExtra("name")
        this.videoUrl = getIntent().getStringExtra("url")
       nameText = findViewById<TextView>(R.id.txtName)
        adContainer = findViewById<LinearLayout>(R.id.layoutAdv)
       videoView = findViewById<VideoView>(R.id.VideoView)
       backButton = findViewById<RelativeLayout>(R.id.btnBack)
        deleteButton=findViewById<RelativeLayout>(R.id.btnDelet)

        backButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)

        whatsappFab = findViewById(R.id.fab1)
        facebookFab = findViewById(R.id.fab2)
        instagramFab = findViewById(R.id.fab3)
        shareFab = findViewById(R.id.fab4)

       whatsappFab?.setOnClickListener(this)
         facebookFab?.setOnClickListener(this)
         instagramFab?.setOnClickListener(this)
         shareFab?.setOnClickListener(this)

        // TextView.setText takes the nullable name as it is.
        nameText?.setText(videoName)
        try {
            // Playback and all share and delete actions use this same videoUrl string.
            val parse: Uri = Uri.parse(videoUrl)
            videoView?.setMedia(parse)
        } catch (e: Exception) {
            }

        // start() is called from the prepared callback, so playback begins only once the media has
        // been prepared.
        videoView?.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared() {
                videoView?.start()
            }
        })
        // The banner is built whether or not a network is present, so onDestroy always has an
        // adView to destroy; only adding and loading it depend on connectivity.
        adView = AdView(this, AdConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50)
        if (AdConfig.isNetworkAvailable(this)) {
            // Emptying the container first leaves the new banner as its only child.
            adContainer?.removeAllViews()
            adContainer?.addView(this.adView)
            val adListener = object : AdListener {
                // On load failure the Audience Network view is removed and a standard-size banner
                // is built, added and loaded; keeping it in admobBanner lets onDestroy release it.
                override fun onError(ad: Ad, adError: AdError) {
                    getAdContainer()?.removeAllViews()
                    var mAdView: com.google.android.gms.ads.AdView?= com.google.android.gms.ads.AdView(this@VideoViewActivity)
                 mAdView?.adSize = com.google.android.gms.ads.AdSize.BANNER;
                    mAdView?.adUnitId = AdConfig.getAdMobBannerUnitId();
                    getAdContainer()?.addView(mAdView)

                    val adRequest = com.google.android.gms.ads.AdRequest.Builder()
                        .build()
                    mAdView?.loadAd(adRequest)
                    admobBanner = mAdView
                }

                override fun onAdLoaded(ad: Ad) {}

                override fun onAdClicked(ad: Ad) {}

                override fun onLoggingImpression(ad: Ad) {}
            }
            // The listener travels in the load config built from this same adView, so onError
            // above fires only for this banner's request.
            adView?.loadAd(adView?.buildLoadAdConfig()?.withAdListener(adListener)?.build())
        }
    }

    /**
     * admobBanner stays null unless the fallback in onError ran, so the safe call skips it
     * otherwise.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        admobBanner?.destroy()
        super.onDestroy()
    }

    /**
     * A null view matches no id, so nothing happens for it.
     */
    public override fun onClick(v: View?) {
        if (v?.getId() == R.id.btnBack) {
            onBackPressed()
        } else if (v?.getId() == R.id.btnDelet) {
            try {
                val adb = androidx.appcompat.app.AlertDialog.Builder(this)
                adb.setMessage("Are you sure you want to delete this video ?")
                adb.setTitle(getResources().getString(R.string.app_name))
                adb.setIcon(R.drawable.appicon)

                // Ok deletes the file at videoUrl, read as a local path, and closes the screen;
                // Cancel only closes the dialog.
                adb.setPositiveButton(
                    "Ok"
                ) { dialog, which ->
                    File(videoUrl).delete()
                    finish()

                }
                adb.setNegativeButton(
                    "Cancel") { dialog, which ->

                }
                adb.show()
            } catch (e: Exception) {
            }
        }
        else if (v?.getId() == R.id.fab1) {

            // Buttons fab1, fab2 and fab3 build the same ACTION_SEND intent with type video/mp4,
            // changing only the target package and, for fab2 and fab3, an empty EXTRA_TEXT. The
            // read-permission flag lets the receiver open the stream Uri, and a toast is shown
            // when no activity in that package takes the intent.
            val videoUri = Uri.parse(videoUrl)
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.setPackage("com.whatsapp")
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
            shareIntent.setType("video/mp4")
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(shareIntent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(applicationContext, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show()
            }

        } else if (v?.getId() == R.id.fab2) {

            val videoUri = Uri.parse(videoUrl)
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.setPackage("com.facebook.katana")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "")
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
            shareIntent.setType("video/mp4")
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(shareIntent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(applicationContext, "Facebook Not Installed", Toast.LENGTH_SHORT).show()
            }

        } else if (v?.getId() == R.id.fab3) {

            val videoUri = Uri.parse(videoUrl)
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.setPackage("com.instagram.android")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "")
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
            shareIntent.setType("video/mp4")
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(shareIntent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(applicationContext, "Instagram Not Installed", Toast.LENGTH_SHORT).show()
            }

        } else if (v?.getId() == R.id.fab4) {

            val videoUri = Uri.parse(videoUrl)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.setType("video/*")
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
            try {
                startActivity(shareIntent)
            } catch (ex: ActivityNotFoundException) {

            }

        }

    }

}
