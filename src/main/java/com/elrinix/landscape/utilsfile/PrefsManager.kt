/*
 * Wraps one private SharedPreferences file, opened by getOrCreate and kept, with one editor, in
 * the companion object. Every put commits at once. loadValues copies the rate-us count, the
 * rate-us flag and the first-launch count into companion fields that other code can read.
 */
package com.elrinix.landscape.utilsfile

import android.content.Context
import android.content.SharedPreferences

public class PrefsManager {

    /**
     * Depends on prefs having been set by getOrCreate; if it is null, the !! throws.
     */
    public fun getString(key: String, defVal: String): String {
        return prefs!!.getString(key, defVal)!!
    }

    private fun getBoolean(key: String, defVal: Boolean): Boolean {
        return prefs!!.getBoolean(key, defVal)
    }

    private fun getInt(key: String, defVal: Int): Int {
        return prefs!!.getInt(key, defVal)
    }



    /**
     * Fills rateusCount, rateusFlag and firstLaunch, using 0 or false for keys that were never
     * written.
     */
    fun loadValues() {
        getBoolean(registrationStatusKey, false)

        rateusCount = getInt(rateusCountKey, 0)
        rateusFlag = getBoolean(isRateusKey, false)

        getString(fcmTokenKey, "")
        firstLaunch = getInt(firstKey, 0)
    }

    /**
     * commit writes synchronously on every put; if the editor is null, the safe calls do nothing.
     */
    public fun putString(key: String, value: String) {
        prefsEditor?.putString(key, value)
        prefsEditor?.commit()
    }

    /**
     * A null value throws at the !! before anything is written.
     */
    public fun putBoolean(key: String, value: Boolean?) {
        prefsEditor?.putBoolean(key, value!!)
        prefsEditor?.commit()
    }

    public fun putInt(key: String, value: Int) {
        prefsEditor?.putInt(key, value)
        prefsEditor?.commit()
    }

    companion object PrefsCompanion {

        private val APP_PREFERENCES: String = "VIDEOSTATUS"
        private var appContext: Context? = null

        private var registrationStatusKey: String = "RegistrationStatus"
        var rateusCountKey: String = "RateusCount"
            private set
        var isRateusKey: String = "isRateus"
            private set
        private var fcmTokenKey: String = "fcmToken"
        var currDateKey: String = "currDate"
            private set
        var tokenKey: String = "tokan"
            private set
        var firstKey: String = "first"
            private set


        var prefs: SharedPreferences? = null
        var prefsEditor: SharedPreferences.Editor? = null
        var instance: PrefsManager? = null

        var rateusCount: Int = 0
            private set
        var rateusFlag: Boolean? = false
            private set
        var firstLaunch: Int = 0
            private set

        /**
         * Only the first call stores its context and opens the file; later calls ignore their
         * context argument and return the same instance.
         */
        fun getOrCreate(context: Context): PrefsManager {
            if (instance == null) {
                appContext = context;
                prefs = appContext?.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                prefsEditor = prefs?.edit();
                instance = PrefsManager();
            }

            return instance!!;
        }

    }
}
