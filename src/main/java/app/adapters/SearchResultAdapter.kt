/*
 * Feeds a RecyclerView with search results, where entries of type 2 become native ad rows and all
 * others become title-and-thumbnail rows. getItemViewType maps each entry to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, passing ad rows
 * to bindNativeAd. Ad rows draw from AdConfig.getNativeAds() through one cursor shared by every
 * bind, so which ad a row shows depends on bind order rather than on its position. When the
 * context is a SearchActivity, tapping a thumbnail reports the row index to it.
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
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.elrinix.landscape.R
import com.elrinix.landscape.activity.SearchActivity
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.NativeAdViewHolder
import com.elrinix.landscape.utilsfile.VideoEntry

class SearchResultAdapter(val context: Context, private val videos: ArrayList<VideoEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the next ad to bind. It advances on every ad bind, including rebinds of recycled
     * rows while scrolling, and is reset to 0 only when it runs past the ad list.
     */
    private var adPosition = 0
    //===========================================================================================================
    override fun getItemCount(): Int {
        return videos.size
    }
    //===========================================================================================================
    override fun getItemViewType(position: Int): Int {
        // Entry type 2 maps to view type 1 (native ad), and every other entry type maps to view
        // type 0.
        var type = 0
        if (videos[position].type == 2)
            type = 1
        return type
    }
    //===========================================================================================================
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatching on getItemViewType keeps the holder casts below in step with what
        // onCreateViewHolder built for the same view type.
        when(getItemViewType(position)) {
            0 -> {
                holder as ResultViewHolder
                holder.titleView.text = videos[position].title
                // Glide loads the thumbnail asynchronously into the row's ImageView, replacing
                // whatever a recycled holder showed before.
                Glide.with(context).load(videos[position].thumbnail).into(holder.imageView)
                holder.imageView.setOnClickListener {
                    // The position is captured when the row is bound, and SearchActivity receives
                    // that index into videos.
                    if (context is SearchActivity) context.onItemClicked(position)
                }
            }
            1 -> {
                // Native ads are taken in turn; past the last one the index starts over
                val unifiedNativeAds = AdConfig.getNativeAds()
                holder as NativeAdViewHolder
                // With 2 ads loaded, ad rows bind ad 0 and then ad 1, and the third gets ad 0 again.
                if (adPosition >= unifiedNativeAds.size) adPosition = 0
                // When no ads are loaded, the reset above leaves 0, this check fails, and the ad
                // row keeps its freshly inflated or previously bound content.
                if (adPosition < unifiedNativeAds.size) {
                    val ad = unifiedNativeAds[adPosition]
                    // The element is cast to UnifiedNativeAd, so any other type in the list throws
                    // here.
                    bindNativeAd(ad as UnifiedNativeAd, holder.getNativeAdView())
                    adPosition++
                }
            }
            else -> {
                holder as ResultViewHolder
                holder.titleView.text = videos[position].title
                Glide.with(context).load(videos[position].thumbnail).into(holder.imageView)
            }
        }
    }
    //===========================================================================================================
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_latest, parent, false)
                ResultViewHolder(view)
            }
            1-> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.ad_unified, parent, false)
                NativeAdViewHolder(view)
            }
            else -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.row_latest, parent, false)
                    ResultViewHolder(view)
                }
        }
    }

    inner class ResultViewHolder(view: View): RecyclerView.ViewHolder(view){
        /**
         * Both views are looked up once per holder, so each bind only sets content.
         */
        val titleView: TextView = itemView.findViewById(R.id.lblTitle)
        val imageView: ImageView = itemView.findViewById(R.id.image)
    }

    /**
     * Copies a native ad's assets into the ad view's asset views, then registers the ad with that
     * view.
     */
    private fun bindNativeAd(ad: UnifiedNativeAd, view: UnifiedNativeAdView) {
        val headlineView = view.headlineView as TextView
        headlineView.text = ad.headline
        val bodyView = view.bodyView as TextView
        bodyView.text = ad.body
        val callToActionView = view.callToActionView as Button
        callToActionView.text = ad.callToAction
        val icon = ad.icon
        // Optional assets that the ad lacks are hidden with INVISIBLE, which keeps their space, so
        // the layout does not shift from one ad to the next.
        if (icon == null) {
            view.iconView.visibility = View.INVISIBLE
        } else {
            (view.iconView as ImageView).setImageDrawable(icon.drawable)
            view.iconView.visibility = View.VISIBLE
        }
        if (ad.price == null) {
            view.priceView.visibility = View.INVISIBLE
        } else {
            view.priceView.visibility = View.VISIBLE
            (view.priceView as TextView).text = ad.price
        }
        if (ad.store == null) {
            view.storeView.visibility = View.INVISIBLE
        } else {
            view.storeView.visibility = View.VISIBLE
            (view.storeView as TextView).text = ad.store
        }
        if (ad.starRating == null) {
            view.starRatingView.visibility = View.INVISIBLE
        } else {
            (view.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
            view.starRatingView.visibility = View.VISIBLE
        }
        if (ad.advertiser == null) {
            view.advertiserView.visibility = View.INVISIBLE
        } else {
            (view.advertiserView as TextView).text = ad.advertiser
            view.advertiserView.visibility = View.VISIBLE
        }
        // Registration comes after every asset view is filled, so the view already holds this ad's
        // content when the ad attaches to it.
        view.setNativeAd(ad)
    }
}
//===========================================================================================================
