/*
 * Robolectric tests that drive the launcher, both home screens, the exit screen and the privacy
 * screen through clicks and pager moves, checking which activity each action starts. The homes
 * test checks that the bottom bar, the pager and both titles follow one another whichever of them
 * is changed first. The exit test seeds AdConfig's promoted-apps list directly, the same list
 * MainHomeActivity fills from the server, so it needs no network.
 */
package com.elrinix.landscape

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elrinix.landscape.activity.ExitActivity
import com.elrinix.landscape.activity.Home2Activity
import com.elrinix.landscape.activity.HomeActivity
import com.elrinix.landscape.activity.MainHomeActivity
import com.elrinix.landscape.activity.PrivacyPolicyActivity
import com.elrinix.landscape.activity.SearchActivity
import com.elrinix.landscape.utilsfile.AdConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The launcher, the two homes, the exit screen and the privacy screen, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun launcherOpensBothHomesAndBackGoesToTheExitScreen() {
        val launcher = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
        val landscape = launcher.findViewById<Button>(R.id.btnLandscape)
        val portrait = launcher.findViewById<Button>(R.id.btnPortrait)
        // The labels come from AdConfig, and these are the values it supplies.
        assertEquals(listOf("Landscape", "Portrait"), listOf(landscape.text, portrait.text))
        landscape.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted(launcher).component!!.className)
        portrait.performClick()
        assertEquals(Home2Activity::class.java.name, nextStarted(launcher).component!!.className)
        // Back starts the exit screen and also finishes the launcher.
        launcher.onBackPressed()
        assertEquals(ExitActivity::class.java.name, nextStarted(launcher).component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun homesKeepTheBottomBarThePagerAndTheTitlesInStep() {
        for (home in listOf(HomeActivity::class.java, Home2Activity::class.java)) {
            val controller = Robolectric.buildActivity(home).setup()
            val activity: AppCompatActivity = controller.get()
            val pager = activity.findViewById<ViewPager>(R.id.view_pager)
            val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
            val title = activity.findViewById<TextView>(R.id.title)
            assertEquals("Latest Status", title.text)
            assertEquals("Latest Status", activity.supportActionBar!!.title)
            // Selecting a bar item moves the pager, and the progress item maps to page 1.
            bar.selectedItemId = R.id.bottom_navigation_item_progress
            assertEquals(1, pager.currentItem)
            assertEquals("Popular Status", title.text)
            assertEquals("Popular Status", activity.supportActionBar!!.title)
            // Moving the pager directly must select the matching bar item and retitle both the
            // text view and the action bar.
            pager.currentItem = 2
            assertEquals(R.id.bottom_navigation_item_profile, bar.selectedItemId)
            assertEquals("My Downloads", title.text)
            assertEquals("My Downloads", activity.supportActionBar!!.title)
            pager.currentItem = 0
            assertEquals(R.id.bottom_navigation_item_logs, bar.selectedItemId)
            assertEquals("Latest Status", title.text)

            // The search control is found by its text from the root view rather than by id;
            // single() fails unless exactly one view matches.
            val search = activity.findViewById<View>(R.id.title).rootView.findViewsWithText("Search")
            search.single().performClick()
            assertEquals(SearchActivity::class.java.name, nextStarted(activity).component!!.className)
            // The homes use btnMenu to finish themselves.
            activity.findViewById<View>(R.id.btnMenu).performClick()
            assertTrue(activity.isFinishing)
            controller.pause().stop().destroy()
        }
    }

    /**
     * Wraps the platform call that collects, into a list, the views under this one whose text
     * contains the given string.
     */
    private fun View.findViewsWithText(text: String): List<View> {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found
    }

    @Test
    fun exitScreenListsTheAppsRatesExitsAndGoesBack() {
        AdConfig.getPromotedApps().clear()
        // The icon is left empty; store_link holds a package id that the grid turns into a store
        // URI.
        AdConfig.getPromotedApps().add(hashMapOf("name" to "Quick Notes", "icon" to "", "store_link" to "com.example.notes"))
        val exit = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
        val grid = exit.findViewById<RecyclerView>(R.id.listAdv)
        // The grid must be laid out before it has a child to click.
        layOut(grid)
        grid.getChildAt(0).performClick()
        assertEquals(Uri.parse("market://details?id=com.example.notes"), nextStarted(exit).data)
        exit.findViewById<View>(R.id.lblRate).performClick()
        assertEquals(Uri.parse("market://details?id=com.elrinix.landscape"), nextStarted(exit).data)
        // The exit screen puts a banner ad view as the first child of layoutAdv.
        assertTrue(exit.findViewById<ViewGroup>(R.id.layoutAdv).getChildAt(0) is com.google.android.gms.ads.AdView)
        // Each id gets a fresh screen, because both finish it and exit must stay usable for the
        // last check.
        for (id in listOf(R.id.lblCancel, R.id.btnBack)) {
            val screen = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
            screen.findViewById<View>(id).performClick()
            assertEquals(MainHomeActivity::class.java.name, nextStarted(screen).component!!.className)
            assertTrue(screen.isFinishing)
        }
        exit.findViewById<View>(R.id.lblExit).performClick()
        // Exit only finishes the screen and starts nothing.
        assertTrue(exit.isFinishing)
    }

    @Test
    fun privacyScreenSaysWhatTheAppDoesWithData() {
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        // The text view shows exactly the string resource, so the activity adds nothing of its
        // own.
        assertEquals(policy.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.txtPolicy).text.toString())
    }
}
