/*
 * Defines a Volley request that sends a map as form parameters and parses the reply body into a
 * JSONObject. Volley calls getParams to build the body and parseNetworkResponse off the main
 * thread. It then passes the parsed object to deliverResponse, which forwards it to the listener.
 */
package com.elrinix.landscape.utilsfile

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

import org.json.JSONException
import org.json.JSONObject

import java.nio.charset.Charset

/**
 * Posts params as form fields and hands the answer, parsed as a JSON object, to the listener. An
 * answer that is not a JSON object goes to the error listener as a ParseError.
 */
open class FormPostRequest(
    method: Int,
    url: String,
    private val params: Map<out String?, String?>,
    private val listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : Request<JSONObject>(method, url, errorListener) {

    @Suppress("UNCHECKED_CAST")
    override fun getParams(): Map<String, String> {
        // The declared type allows null keys and values; this unchecked cast passes the map
        // through unchanged.
        return params as Map<String, String>
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        return try {
            // Uses the charset named in the Content-Type header and falls back to UTF-8 when the
            // header names none.
            val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
            // Cache headers are still parsed, although every caller shown turns caching off.
            Response.success(JSONObject(String(response.data, charset)), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: JSONException) {
            // Only JSONException is caught, so a body that is valid text but not a JSON object
            // reaches the error listener.
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: JSONObject) {
        listener.onResponse(response)
    }
}
