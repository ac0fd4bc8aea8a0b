/*
 * Binds a list of VideoInfo items to a RecyclerView as either quote rows, showing a title and a
 * Glide-loaded image, or native ad rows. The item's source type decides the view type,
 * onCreateViewHolder inflates row_latest or ad_unified to match, and onBindViewHolder fills the
 * row. Ad rows ignore the item's own data and take the next ad from the shared AdConfig list.
 * Image taps on quote rows go to the host fragment when it is a FragmentDownload.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.NativeAdViewHolder
import com.elrinix.landscape.utilsfile.VideoInfo
import app.download.FragmentDownload
import java.util.ArrayList

class QuotesAdAdapter(
    private var context: Context,
    private var videos: ArrayList<VideoInfo>,
    private var fragment: Fragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Codes for the two row kinds, shared by getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    private val QUOTES_VIEW_TYPE = 0
    private val AD_VIEW_TYPE = 1
    // Index of the next preloaded native ad to show; wraps back to 0 once all are used
    private var adPosition = 0

    /**
     * Fills the ad view from the ad. Optional assets (icon, price, store, star rating, advertiser)
     * become INVISIBLE when missing, which keeps the layout stable, and VISIBLE when present.
     * Setting both states matters because ad views are recycled across different ads.
     */
    private fun bindAdView(ad: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        (adView.headlineView as TextView).text = ad.headline
        (adView.bodyView as TextView).text = ad.body
        (adView.callToActionView as Button).text = ad.callToAction
        if (ad.icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(ad.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (ad.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = ad.price
        }
        if (ad.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = ad.store
        }
        if (ad.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (ad.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = ad.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        // Called last, once the asset views hold their content, to register the ad with the view
        // for click and impression handling.
        adView.setNativeAd(ad)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only source type 2 produces an ad row; every other value is a quote row.
        return when (videos[position].getSourceType()) {
            2 -> AD_VIEW_TYPE
            else -> QUOTES_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            QUOTES_VIEW_TYPE -> {
                val h: QuoteViewHolder = holder as QuoteViewHolder
                h.titleLabel.text = videos[position].getName()
                Glide.with(context).load(videos[position].getUrl()).into(h.image)
                // The listener captures the position from this bind. The call happens only if the
                // host is a FragmentDownload; under other hosts, taps go unhandled.
                h.image.setOnClickListener {
                    if (getFragment() is FragmentDownload)
                    {
                        (getFragment() as FragmentDownload).onDownloadClicked(position)
                    }
                }
            }
            AD_VIEW_TYPE -> {
                // Ads are taken in order from the shared preloaded list, one per ad bind, so a
                // slot that scrolls back into view may get a different ad. With 3 ads loaded,
                // binds use indexes 0, 1 and 2, and the fourth uses ad 0 again.
                if (adPosition >= AdConfig.getNativeAds().size) adPosition = 0
                // Guards against an empty ad list: with size 0 the reset leaves adPosition at 0,
                // nothing is bound and adPosition does not advance.
                if (adPosition < AdConfig.getNativeAds().size) {
                    val nativeAd = AdConfig.getNativeAds().get(adPosition) as UnifiedNativeAd
                    val adViewHolder = holder as NativeAdViewHolder
                    val adView = adViewHolder.getNativeAdView()
                    bindAdView(nativeAd, adView)
                    adPosition++
                }
            }
            else -> {
                val h: QuoteViewHolder = holder as QuoteViewHolder
                h.titleLabel.text = videos[position].getName()
                Glide.with(context).load(videos[position].getUrl()).into(h.image)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than the two codes inflates the quote layout. attachToRoot is false
        // since RecyclerView attaches rows itself.
        return when (viewType) {
            QUOTES_VIEW_TYPE -> {
                QuoteViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_latest, parent, false)
                )

            }
            AD_VIEW_TYPE -> {
                NativeAdViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.ad_unified, parent, false)
                )
            }
            else -> {

                QuoteViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_latest, parent, false)
                )
            }
        }

    }

    fun getFragment(): Fragment {
        return fragment
    }


    /**
     * Finds the title and image views once per holder so that binds only set content.
     */
    inner class QuoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleLabel: TextView = view.findViewById(R.id.lblTitle)
        val image: ImageView = view.findViewById(R.id.image)

    }

}
