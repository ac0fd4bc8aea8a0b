/*
 * Ties each bottom navigation item id to its title resource and the fragment shown for it. Every
 * constant builds its fragment once, when the enum is first loaded, so getFragment returns that
 * same instance on every call.
 */
package com.elrinix.landscape.utilsfile

import androidx.fragment.app.Fragment

import app.download.DownloadFragment
import app.download.LatestFragment
import app.download.PopularFragment

import com.elrinix.landscape.R

enum class BottomNavTab(private val navItemId: Int, iconRes: Int, private val titleRes: Int, private val fragment: Fragment) {

    LOGS(R.id.bottom_navigation_item_logs, R.drawable.ic_home_black_24dp, R.string.latest, LatestFragment()),
    PROGRESS(R.id.bottom_navigation_item_progress, R.drawable.fire, R.string.popupar, PopularFragment()),
    PROFILE(R.id.bottom_navigation_item_profile, R.drawable.ic_file_download_black_24dp, R.string.my_download, DownloadFragment());

    /**
     * Hands back the one instance made at enum load, not a new fragment.
     */
    public fun getFragment(): Fragment {
        return fragment
    }

    public fun getNavItemId(): Int {
        return navItemId
    }

    public fun getTitleRes(): Int {
        return titleRes
    }
}
