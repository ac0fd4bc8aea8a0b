/*
 * Robolectric tests for the downloads tab of both home screens and for the player screen. Each Tab
 * ties a home activity to its Download subfolder, to a way of reaching its live downloads fragment
 * and to the AdConfig play counter that the tab advances. openTab writes numbered files into the
 * folder, launches the home and moves the pager to page 2, so the downloads fragment resumes and
 * scans the folder. The tests then read that fragment's RecyclerView. setUp resets both counters
 * because they live on AdConfig and would carry over between tests.
 */
package com.elrinix.landscape

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.elrinix.landscape.activity.Home2Activity
import com.elrinix.landscape.activity.HomeActivity
import com.elrinix.landscape.activity.VideoViewActivity
import com.elrinix.landscape.utilsfile.AdConfig
import com.elrinix.landscape.utilsfile.BottomNavTab
import com.elrinix.landscape.utilsfile.FeedTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The homes' downloads tab (Portrait: DownloadFragment, Landscape: FragmentDownload) and the player. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * fragment and counter are lambdas, so each call sees the current fragment instance and
     * counter value instead of ones captured when the list was built.
     */
    private class Tab(val home: Class<out AppCompatActivity>, val folder: String, val fragment: () -> Fragment, val counter: () -> Int)

    private val tabs = listOf(
        Tab(Home2Activity::class.java, "Portrait", { BottomNavTab.PROFILE.getFragment() }, { AdConfig.getPortraitPlayCount() }),
        Tab(HomeActivity::class.java, "Landscape", { FeedTab.PROFILE.getFragment() }, { AdConfig.getLandscapePlayCount() }))

    @Before
    fun setUp() {
        networkDown()
        AdConfig.setPortraitPlayCount(1)
        AdConfig.setLandscapePlayCount(1)
    }

    private fun folder(name: String) = File(Environment.getExternalStorageDirectory(), "Download/$name")

    private fun openTab(tab: Tab, files: Int): ActivityController<out AppCompatActivity> {
        folder(tab.folder).mkdirs()
        // Files are named 1.mp4 up to n.mp4; with files = 0 the range is empty and only the folder
        // is created.
        for (i in 1..files) File(folder(tab.folder), "$i.mp4").writeText("video")
        val controller = Robolectric.buildActivity(tab.home).setup()
        // Page 2 is the downloads page on both homes.
        controller.get().findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        idleUntil { tab.fragment().isResumed }
        return controller
    }

    private fun list(tab: Tab) = tab.fragment().requireView().findViewById<RecyclerView>(R.id.listDownload)

    @Test
    fun listsTheFolderTwoToARowWithAnAdRowAfterEverySixthFile() {
        for (tab in tabs) {
            val controller = openTab(tab, 7)
            val list = list(tab)
            // Seven files give eight items, because an ad row is inserted after the sixth file.
            assertEquals(8, list.adapter!!.itemCount)
            // The ad row at index 6 has view type 1, and every file row has type 0.
            assertEquals(listOf(0, 0, 0, 0, 0, 0, 1, 0), (0 until 8).map { list.adapter!!.getItemViewType(it) })
            val grid = list.layoutManager as GridLayoutManager
            assertEquals(2, grid.spanCount)
            // A file row takes one of the two columns and the ad row takes both.
            assertEquals(listOf(1, 1, 1, 1, 1, 1, 2, 1), (0 until 8).map { grid.spanSizeLookup.getSpanSize(it) })
            assertEquals(View.GONE, tab.fragment().requireView().findViewById<View>(R.id.layoutConnection).visibility)
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun anEmptyOrMissingFolderShowsTheEmptyState() {
        for (tab in tabs) {
            // Deleting the folder covers the missing case; openTab(tab, 0) below covers a folder
            // that exists but is empty.
            folder(tab.folder).deleteRecursively()
            var controller = Robolectric.buildActivity(tab.home).setup()
            controller.get().findViewById<ViewPager>(R.id.view_pager).currentItem = 2
            idleUntil { tab.fragment().isResumed }
            assertEquals(View.VISIBLE, tab.fragment().requireView().findViewById<View>(R.id.layoutConnection).visibility)
            controller.pause().stop().destroy()
            controller = openTab(tab, 0)
            assertEquals(View.VISIBLE, tab.fragment().requireView().findViewById<View>(R.id.layoutConnection).visibility)
            controller.pause().stop().destroy()
            // Emptied while away: the rows shown before go too.
            controller = openTab(tab, 2)
            // Laying out the list first means that childCount reflects the rows actually drawn
            // before the folder is removed.
            layOut(list(tab))
            folder(tab.folder).deleteRecursively()
            // Pausing and resuming makes the tab scan the folder again.
            controller.pause().resume()
            layOut(list(tab))
            assertEquals(0, list(tab).childCount)
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun adRowsStayInStepWhenTheTabResumesAgain() {
        for (tab in tabs) {
            // Four files need no ad row, so the count must still be 4 after a resume; an ad row
            // added again on each resume would change it.
            val controller = openTab(tab, 4)
            controller.pause().resume()
            assertEquals(4, list(tab).adapter!!.itemCount)
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun aTapOpensThePlayerAndEveryThirdTapGoesThroughTheAdChain() {
        for (tab in tabs) {
            val controller = openTab(tab, 2)
            val list = list(tab)
            layOut(list)
            // Child 1 is the second file; with only two files no ad row shifts the index.
            val row = list.getChildAt(1)
            val name = row.findViewById<TextView>(R.id.lblTitle).text.toString()
            val modes = (1..4).map {
                row.findViewById<View>(R.id.image).performClick()
                val started = nextStarted(controller.get())
                assertEquals(VideoViewActivity::class.java.name, started.component!!.className)
                assertEquals(name, started.getStringExtra("name"))
                // The player receives the file's full path as url and its bare name as name.
                assertEquals(File(folder(tab.folder), name).path, started.getStringExtra("url"))
                tab.counter()
            }
            // Playback taps advance the tab's counter through the same 2, 3, 1, 2 cycle as
            // download taps on the detail screens.
            assertEquals(listOf(2, 3, 1, 2), modes)
            controller.pause().stop().destroy()
        }
    }

    /**
     * Starts the player directly with the two extras it reads; the later share test passes a file
     * that was never written.
     */
    private fun openPlayer(file: File) = Robolectric.buildActivity(VideoViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VideoViewActivity::class.java).putExtra("url", file.path).putExtra("name", file.name)).setup().get()

    @Test
    fun playerShowsTheFileAndDeletesItOnlyOnOk() {
        val file = File(folder("Portrait").apply { mkdirs() }, "clip.mp4").apply { writeText("video") }
        val player = openPlayer(file)
        assertEquals("clip.mp4", player.findViewById<TextView>(R.id.txtName).text.toString())
        assertEquals(Uri.parse(file.path), player.findViewById<VideoView>(R.id.VideoView).mediaItem!!.uri)
        player.findViewById<View>(R.id.btnDelet).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { true }
        // The negative button keeps both the file and the player open.
        assertTrue(file.exists())
        assertFalse(player.isFinishing)
        player.findViewById<View>(R.id.btnDelet).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        // Only the positive button deletes the file, and it also finishes the player.
        assertFalse(file.exists())
        assertTrue(player.isFinishing)
    }

    @Test
    fun playerSharesToEachAppOrSaysItIsMissing() {
        val player = openPlayer(File(folder("Portrait"), "clip.mp4"))
        val fabs = listOf(R.id.fab1, R.id.fab2, R.id.fab3, R.id.fab4)
        // With unresolved intents failing, each button shows its own not-installed toast, and the
        // fourth repeats the third's text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val toasts = fabs.map {
            player.findViewById<View>(it).performClick()
            ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf("Whatsapp have not been installed.", "Facebook Not Installed", "Instagram Not Installed", "Instagram Not Installed"), toasts)
        assertNull(nextStarted(player))
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        val packages = fabs.map {
            player.findViewById<View>(it).performClick()
            nextStarted(player).`package`
        }
        // The fourth button's share sets no package, so it is an open share rather than one aimed
        // at a single app.
        assertEquals(listOf("com.whatsapp", "com.facebook.katana", "com.instagram.android", null), packages)
    }
}
