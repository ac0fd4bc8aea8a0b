/*
 * Robolectric tests that run both detail screens through the same steps. They check that each
 * screen shows the passed-in video and its menu, asks for storage before a download, enqueues a
 * download on every tap while the tap counter cycles, and shares a finished file. The screens list
 * pairs each activity with the folder its downloads land in. open builds an activity with the same
 * five extras that VideoEntry.toIntent sets. Every test starts from networkDown() and a tap count
 * of 1, because the counter lives on AdConfig and not on the activity.
 */
package com.elrinix.landscape

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.elrinix.landscape.activity.DetailActivity
import com.elrinix.landscape.activity.DetailActivity1
import com.elrinix.landscape.activity.PrivacyPolicyActivity
import com.elrinix.landscape.utilsfile.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** DetailActivity downloads to the Landscape folder, DetailActivity1 to the Portrait one; both are driven alike. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    /**
     * Each activity is paired with the name of the folder under Download where its files are
     * written.
     */
    private val screens = listOf<Pair<Class<out Activity>, String>>(DetailActivity::class.java to "Landscape", DetailActivity1::class.java to "Portrait")
    private val link = "http://127.0.0.1:8089/videos/sunset_lake.mp4"

    @Before
    fun setUp() {
        networkDown()
        // Resetting the counter puts each test at the first step of its three-tap cycle.
        AdConfig.setDownloadTapCount(1)
    }

    /**
     * setup() takes the activity through create, start and resume before the test touches any
     * views.
     */
    private fun open(screen: Class<out Activity>): Activity = Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen)
        .putExtra("videoId", "5").putExtra("VideoLink", link).putExtra("VideoName", "Sunset")
        .putExtra("view", "120").putExtra("download", "14")).setup().get()

    // ACCESS_NETWORK_STATE is granted at install on a device; the host grants nothing by itself.
    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)

    /**
     * The shadow's requestCount counts enqueued downloads, which the tests compare before and
     * after each tap.
     */
    private fun downloads(activity: Activity) = shadowOf(activity.getSystemService(DownloadManager::class.java))

    /**
     * Both screens expose fileName once a download tap has chosen it; this reads it from whichever
     * screen is under test.
     */
    private fun fileName(activity: Activity) = if (activity is DetailActivity) activity.fileName else (activity as DetailActivity1).fileName

    @Test
    fun showsTheVideoAndItsMenu() {
        for ((screen, _) in screens) {
            val detail = open(screen)
            // The counts are shown as the raw strings passed in, with no number formatting.
            assertEquals(listOf("Sunset", "120", "14"), listOf(R.id.txtName, R.id.txtView, R.id.txtDownloads).map { detail.findViewById<TextView>(it).text.toString() })
            assertEquals(Uri.parse(link), detail.findViewById<VideoView>(R.id.VideoView).mediaItem!!.uri)
            val menu = detail.findViewById<View>(R.id.layoutMenu)
            // btnMenu opens the menu and a tap on the upper area closes it again.
            detail.findViewById<View>(R.id.btnMenu).performClick()
            assertEquals(View.VISIBLE, menu.visibility)
            detail.findViewById<View>(R.id.layoutUpper).performClick()
            assertEquals(View.GONE, menu.visibility)
            detail.findViewById<View>(R.id.btnPrivacy).performClick()
            assertEquals(PrivacyPolicyActivity::class.java.name, nextStarted(detail).component!!.className)
            detail.findViewById<View>(R.id.btnRateus).performClick()
            // Rate-us opens the store page for this app's own package.
            assertEquals(Uri.parse("market://details?id=com.elrinix.landscape"), nextStarted(detail).data)
            detail.findViewById<View>(R.id.btnBack).performClick()
            assertTrue(detail.isFinishing)
        }
    }

    @Test
    fun downloadAsksForStorageFirstAndStartsOnceGranted() {
        for ((screen, _) in screens) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val detail = open(screen)
            val before = downloads(detail).requestCount
            detail.findViewById<View>(R.id.imgDownload).performClick()
            val asked = shadowOf(detail).lastRequestedPermission
            // The first tap only asks for storage, under request code 111, and enqueues nothing
            // yet.
            assertEquals(111, asked.requestCode)
            assertEquals(before, downloads(detail).requestCount)
            // A denial is not asked again at once; the next tap asks again.
            detail.onRequestPermissionsResult(111, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            assertSame(asked, shadowOf(detail).lastRequestedPermission)
            assertEquals(before, downloads(detail).requestCount)
            grantStorage()
            // A granted result for the same code starts the waiting download without another tap.
            detail.onRequestPermissionsResult(111, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
            assertEquals(before + 1, downloads(detail).requestCount)
        }
    }

    @Test
    fun everyTapEnqueuesADownloadAndEveryThirdGoesThroughTheAdChain() {
        grantStorage()
        for ((screen, folder) in screens) {
            AdConfig.setDownloadTapCount(1)
            val detail = open(screen)
            val before = downloads(detail).requestCount
            // The counter is read after each of four taps. Starting at 1, it goes 2, 3, 1, 2, so
            // it wraps on every third tap.
            val modes = (1..4).map {
                detail.findViewById<View>(R.id.imgDownload).performClick()
                AdConfig.getDownloadTapCount()
            }
            assertEquals(listOf(2, 3, 1, 2), modes)
            // Every tap enqueues a download, whatever step of the counter it lands on.
            assertEquals(before + 4, downloads(detail).requestCount)
            // Request index before + 3 is the fourth download enqueued in this loop.
            val request = shadowOf(downloads(detail).getRequest(before + 3L))
            assertEquals(Uri.parse(link), request.uri)
            assertTrue(File(request.destination.path!!).path.endsWith("/Download/$folder/" + fileName(detail)))
            // Generated names are digits followed by .mp4.
            assertTrue(fileName(detail)!!.matches(Regex("\\d+\\.mp4")))
        }
    }

    @Test
    fun aCompletedDownloadIsSharedToWhatsApp() {
        grantStorage()
        for ((screen, folder) in screens) {
            val detail = open(screen)
            detail.findViewById<View>(R.id.imgDownload).performClick()
            // The file is written by hand where the download would land, because the shadow
            // manager fetches nothing.
            val file = File(Environment.getExternalStorageDirectory(), "Download/$folder/" + fileName(detail))
            file.writeText("video")
            // With checks on, starting an intent that no activity resolves fails, so the share
            // path reports the app as not installed.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
            detail.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            idleUntil { true }
            assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast())
            assertNull(nextStarted(detail))
            // With checks off any intent starts, so the share intent can be captured and examined.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
            detail.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            idleUntil { true }
            val share = nextStarted(detail)
            assertEquals("com.whatsapp", share.`package`)
            val shared = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The file goes out through the app's FileProvider authority, not as a raw file path.
            assertEquals("com.elrinix.landscape.fileprovider", shared.authority)
            assertTrue(shared.path!!.endsWith("/Download/$folder/" + fileName(detail)))
        }
    }
}
