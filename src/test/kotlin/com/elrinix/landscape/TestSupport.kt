package com.elrinix.landscape

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.StubServer
import java.net.BindException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.file.Path

/** The stand-in server at the port of the app's base_url setting, started once for the test run. */
object TestServer {
    var server: StubServer? = null

    fun start() {
        if (server == null) {
            try {
                server = StubServer.start(8089, Path.of("stubs/server"))
            } catch (e: BindException) {
                // already started by another test class's copy of this object
            }
        }
    }

    /** Posts an action straight to the server, as the app does, and returns its answer. */
    fun post(action: String, vararg fields: Pair<String, String>): JSONObject {
        val connection = URL("http://127.0.0.1:8089/$action").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }

    fun video(id: String): JSONObject {
        val data = post("getvideo", "secure_token_key" to "").getJSONArray("data")
        return (0 until data.length()).map { data.getJSONObject(it) }.first { it.getString("id") == id }
    }
}

/** Runs the main looper until condition holds, so that Volley's answers are delivered. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Turns every network that AdConfig.isNetworkAvailable checks off. */
fun networkDown() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(manager).clearAllNetworks()
    shadowOf(manager).setActiveNetworkInfo(null)
}

fun texts(view: View): List<String> {
    if (view is TextView) return listOf(view.text.toString())
    if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    return emptyList()
}

/** Lays out a RecyclerView so that its rows are bound. */
fun layOut(list: RecyclerView) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 5000)
}

fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

/**
 * The host has no EGL, so the player's surface clearing (run when playback stops, as after a file
 * that does not play) does nothing here. Registered in robolectric.properties.
 */
@Implements(className = "com.devbrackets.android.exomedia.core.video.surface.BaseSurfaceEnvelope", isInAndroidSdk = false)
class ShadowSurfaceEnvelope {
    @Implementation
    fun clearSurface() {
    }
}
