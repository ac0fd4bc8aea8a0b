/*
 * Holds one video record from the server, builds such records from JSON and turns one into the
 * intent that the detail screens read. readList is the single parser shared by the tab fragments
 * and the search screen, and it always fills a list that the caller owns, in place.
 */
package com.elrinix.landscape.utilsfile

import android.content.Context
import android.content.Intent

import org.json.JSONObject

import java.util.ArrayList

/**
 * One video as the server sends it. Type 2 marks an ad row; the counts stay strings because the
 * detail screens show them as they are.
 */
class VideoEntry(
    val id: String,
    val title: String,
    val thumbnail: String,
    val url: String,
    val views: String,
    val downloads: String,
    val type: Int
) {

    /**
     * Builds the intent for DetailActivity or DetailActivity1 with the extras they read.
     */
    fun toIntent(context: Context, screen: Class<*>): Intent {
        // These five keys are the ones the detail screens read. DetailTest opens those screens
        // with the same keys, so renaming one here needs the same change there.
        return Intent(context, screen)
            .putExtra("videoId", id)
            .putExtra("VideoLink", url)
            .putExtra("view", views)
            .putExtra("download", downloads)
            .putExtra("VideoName", title)
    }

    companion object {
        /**
         * Replaces the contents of videos with the entries of the answer's "data" array.
         */
        fun readList(response: JSONObject, videos: ArrayList<VideoEntry>) {
            // Cleared first, so the caller's list is replaced, never appended to. If parsing then
            // throws, the list holds only the entries before the bad one.
            videos.clear()
            // "data" must be an array of objects; an empty array leaves videos empty.
            val data = response.getJSONArray("data")
            for (i in 0 until data.length()) {
                // Every field is required, and getString throws on a missing key. getInt also
                // accepts a numeric string, so a type of "2" parses as 2.
                val video = data.getJSONObject(i)
                videos.add(
                    VideoEntry(
                        video.getString("id"),
                        video.getString("title"),
                        video.getString("thumbnail"),
                        video.getString("url"),
                        video.getString("views"),
                        video.getString("downloads"),
                        video.getInt("type")
                    )
                )
            }
        }
    }
}
