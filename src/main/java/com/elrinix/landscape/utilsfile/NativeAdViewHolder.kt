/*
 * RecyclerView holder for a native ad row. Its constructor finds the UnifiedNativeAdView and
 * registers the layout's child views with it, so the ad view knows which child shows which ad
 * asset. getNativeAdView then hands back that registered view.
 */
package com.elrinix.landscape.utilsfile

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.elrinix.landscape.R

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val nativeAdView: UnifiedNativeAdView

    init {
        // The two casts throw ClassCastException if ad_view or ad_media has another view type; the
        // other lookups are not cast, and any missing id is registered as null.
        this.nativeAdView = view.findViewById<View>(R.id.ad_view) as UnifiedNativeAdView
        this.nativeAdView.setMediaView(nativeAdView.findViewById<View>(R.id.ad_media) as MediaView)
        this.nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline))
        this.nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body))
        this.nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action))
        this.nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon))
        this.nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price))
        this.nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars))
        this.nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store))
        this.nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser))
    }

    fun getNativeAdView(): UnifiedNativeAdView {
        return nativeAdView;
    }

}
