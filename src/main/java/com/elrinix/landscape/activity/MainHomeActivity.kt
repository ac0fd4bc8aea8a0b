/*
 * Starts the app with two buttons, each opening one of the home screens, and takes both labels
 * from AdConfig. On create, if a network is available, it also posts for the promoted-apps list
 * and writes the answer into AdConfig's shared list, where ExitActivity later reads it. Nothing on
 * this screen waits for that answer.
 */
package com.elrinix.landscape.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.FormPostRequest
import java.util.HashMap

/**
 * The launcher: Landscape opens HomeActivity and Portrait opens Home2Activity. When online it
 * fetches the promoted apps that ExitActivity lists. Back goes to ExitActivity.
 */
class MainHomeActivity : AppCompatActivity(), View.OnClickListener {
    private var landscapeButton: Button? = null
    private var portraitButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home)
        landscapeButton = findViewById(R.id.btnLandscape)
        portraitButton = findViewById(R.id.btnPortrait)
        landscapeButton?.text = AdConfig.getLandscapeLabel()
        portraitButton?.text = AdConfig.getPortraitLabel()
        landscapeButton?.setOnClickListener(this)
        portraitButton?.setOnClickListener(this)

        // When offline the fetch is skipped, and the shared list keeps whatever was stored in it
        // before, possibly nothing.
        if (AdConfig.isNetworkAvailable(this)) {
            loadApps()
        }
    }

    override fun onClick(v: View?) {
        // v is nullable in the interface; a null view or any other id matches no branch and does
        // nothing.
        when (v?.id) {
            R.id.btnLandscape -> startActivity(Intent(this, HomeActivity::class.java))
            R.id.btnPortrait -> startActivity(Intent(this, Home2Activity::class.java))
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this, ExitActivity::class.java))
        // Finishing here leaves ExitActivity in place of the launcher, so back does not return to
        // this screen.
        finish()
    }

    private fun loadApps() {
        val params = HashMap<String, String>()
        params["secure_token_key"] = AdConfig.getSecureToken()
        val request = FormPostRequest(Request.Method.POST, AdConfig.getBaseUrl() + AdConfig.getAdsAction(), params,
            Response.Listener { response ->
                val apps = AdConfig.getPromotedApps()
                // Cleared only once a valid answer arrives, so a failed request keeps the earlier
                // entries.
                apps.clear()
                val data = response.getJSONArray("data")
                for (i in 0 until data.length()) {
                    val app = data.getJSONObject(i)
                    // Each app becomes a map with the keys name, icon and store_link, the same
                    // keys that ScreensTest seeds by hand. getString throws on a missing key,
                    // which ends the loop with the list only partly filled.
                    apps.add(hashMapOf("name" to app.getString("name"), "icon" to app.getString("icon"), "store_link" to app.getString("store_link")))
                }
            },
            Response.ErrorListener { })
        // The empty error listener drops failures silently, and with caching off every launch asks
        // again.
        request.setShouldCache(false)
        Volley.newRequestQueue(this).add(request)
    }
}
