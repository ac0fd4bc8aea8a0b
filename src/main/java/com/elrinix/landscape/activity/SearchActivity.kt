/*
 * Searches videos by text. The button posts the query with the token, and the answer replaces the
 * contents of the one videos list that the adapter received at creation; a change notice then
 * redraws the list. The adapter calls back into onItemClicked with a row position, which opens
 * DetailActivity with that video's extras.
 */
package com.elrinix.landscape.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SearchResultAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.FormPostRequest
import com.elrinix.landscape.utilsfile.VideoEntry
import java.util.ArrayList
import java.util.HashMap

/**
 * Posts the typed text to the server's search and lists the videos it answers with. An empty
 * query only shows a toast.
 */
class SearchActivity : AppCompatActivity(), View.OnClickListener {
    private var searchText: EditText? = null
    private var searchButton: Button? = null
    private var searchList: RecyclerView? = null
    /**
     * Created once and given to SearchResultAdapter. Later searches refill this same list rather
     * than swapping it, so the adapter keeps seeing current data.
     */
    private val videos = ArrayList<VideoEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchText = findViewById(R.id.txtSearch)
        searchButton = findViewById(R.id.btnSearch)
        searchList = findViewById(R.id.listSearch)
        searchList?.layoutManager = LinearLayoutManager(this)
        searchList?.adapter = SearchResultAdapter(this, videos)
        searchButton?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val query = searchText?.text.toString()
        // Only a zero-length query is refused; text made only of spaces is not empty and is sent.
        if (query.isEmpty()) {
            Toast.makeText(applicationContext, "Enter a word to search.", Toast.LENGTH_SHORT).show()
        } else if (AdConfig.isNetworkAvailable(this)) {
            val params = HashMap<String, String>()
            params["search_text"] = query
            params["secure_token_key"] = AdConfig.getSecureToken()
            val request = FormPostRequest(Request.Method.POST, AdConfig.getBaseUrl() + AdConfig.getSearchAction(), params,
                Response.Listener { response ->
                    VideoEntry.readList(response, videos)
                    // Because the list was refilled in place, a change notice is enough. A result
                    // with an empty "data" array clears the visible rows.
                    searchList?.adapter?.notifyDataSetChanged()
                },
                Response.ErrorListener { })
            request.setShouldCache(false)
            Volley.newRequestQueue(this).add(request)
        }
    }

    /**
     * position indexes videos directly, so it has to come from the list as currently shown.
     */
    fun onItemClicked(position: Int) {
        startActivity(videos[position].toIntent(this, DetailActivity::class.java))
    }
}
