/*
 * Shows a fixed policy text; the layout supplies all of the content, so the activity only inflates
 * it.
 */
package com.elrinix.landscape.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elrinix.landscape.R

/**
 * Shows R.string.privacy_policy, which activity_privacy_policy sets on txtPolicy.
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
    }
}
