/*
 * Fetches a video list from the server for one home tab and shows it as tappable rows.
 * onCreateView binds the views and calls loadVideos. When offline, loadVideos shows the connection
 * layout at once; otherwise it posts a form request. The success callback refills the shared
 * videos list in place and only then installs a new VideoAdapter, so the adapter always reads a
 * filled list. The four concrete tabs differ only in the server action, the AdConfig list they
 * fill and the detail activity a tap opens.
 */
package app.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.elrinix.landscape.R
import com.elrinix.landscape.activity.DetailActivity
import com.elrinix.landscape.activity.DetailActivity1
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.FormPostRequest
import com.elrinix.landscape.utilsfile.VideoEntry
import java.util.ArrayList
import java.util.HashMap

/**
 * A tab that posts action to the server, keeps the answer in videos (one of AdConfig's lists) and
 * shows it as row_latest rows. A tap opens detailScreen with the video's extras. layoutConnection
 * shows when the network is down or the request fails.
 */
abstract class VideoListFragment(
    private val action: String,
    private val videos: ArrayList<VideoEntry>,
    private val detailScreen: Class<*>
) : Fragment() {
    /**
     * Set in onCreateView and null before it, so every use goes through a safe call.
     */
    private var videoList: RecyclerView? = null
    private var connectionLayout: RelativeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_latest, container, false)
        videoList = view.findViewById(R.id.listLatest)
        connectionLayout = view.findViewById(R.id.layoutConnection)
        videoList?.layoutManager = LinearLayoutManager(context)
        // Runs on every onCreateView, so a tab whose view was destroyed and rebuilt fetches its
        // list again.
        loadVideos()
        return view
    }

    private fun loadVideos() {
        // Offline means no request at all; a fresh view then has no adapter and shows only the
        // connection layout.
        if (!AdConfig.isNetworkAvailable(requireContext())) {
            connectionLayout?.visibility = View.VISIBLE
            return
        }
        val params = HashMap<String, String>()
        // The token travels as a form field, since FormPostRequest hands this map to Volley as the
        // request parameters.
        params["secure_token_key"] = AdConfig.getSecureToken()
        val request = FormPostRequest(Request.Method.POST, AdConfig.getBaseUrl() + action, params,
            Response.Listener { response ->
                VideoEntry.readList(response, videos)
                // Reached only after readList has cleared and refilled videos, so a repeat fetch
                // replaces the rows rather than appending to them.
                connectionLayout?.visibility = View.GONE
                // The adapter is created only here, after the data arrives; before that the list
                // has no adapter and shows no rows.
                videoList?.adapter = VideoAdapter()
            },
            Response.ErrorListener { connectionLayout?.visibility = View.VISIBLE })
        // Caching is off, so every load asks the server again rather than reusing an earlier
        // answer.
        request.setShouldCache(false)
        // Volley delivers both listeners on the main thread, which is why they may touch views
        // directly.
        Volley.newRequestQueue(requireContext()).add(request)
    }

    /**
     * Inner so that it can read the fragment's videos and detailScreen and call its startActivity.
     */
    private inner class VideoAdapter : RecyclerView.Adapter<VideoViewHolder>() {
        override fun getItemCount(): Int {
            return videos.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_latest, parent, false))
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            holder.titleLabel.text = videos[position].title
            Glide.with(holder.image).load(videos[position].thumbnail).into(holder.image)
            holder.itemView.setOnClickListener {
                // Uses the position captured when the row was bound; toIntent copies the id, link,
                // counts and title into extras for the detail screen.
                startActivity(videos[position].toIntent(requireContext(), detailScreen))
            }
        }
    }

    /**
     * Looks up the title and image once per inflated row, so binding a recycled row needs no view
     * search.
     */
    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleLabel: TextView = view.findViewById(R.id.lblTitle)
        val image: ImageView = view.findViewById(R.id.image)
    }
}

/** "Latest Status": the newest videos; Home2Activity's tab opens DetailActivity1. */
open class LatestFragment(detailScreen: Class<*> = DetailActivity1::class.java) :
    VideoListFragment(AdConfig.getVideoAction(), AdConfig.getLatestVideos(), detailScreen)

/** "Popular Status": the videos in the server's random order; Home2Activity's tab opens DetailActivity1. */
open class PopularFragment(detailScreen: Class<*> = DetailActivity1::class.java) :
    VideoListFragment(AdConfig.getRandomVideoAction(), AdConfig.getPopularVideos(), detailScreen)

/** HomeActivity's "Latest Status" tab, which opens DetailActivity. */
class FeedLatestFragment : LatestFragment(DetailActivity::class.java)

/** HomeActivity's "Popular Status" tab, which opens DetailActivity. */
class FeedPopularFragment : PopularFragment(DetailActivity::class.java)
