package com.elrinix.landscape

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elrinix.landscape.activity.DetailActivity
import com.elrinix.landscape.activity.DetailActivity1
import com.elrinix.landscape.activity.ExitActivity
import com.elrinix.landscape.activity.Home2Activity
import com.elrinix.landscape.activity.HomeActivity
import com.elrinix.landscape.activity.MainHomeActivity
import com.elrinix.landscape.activity.SearchActivity
import com.elrinix.landscape.utilsfile.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The screens that talk to the app's server, run against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ServerRequestsTest {
    @Before
    fun setUp() {
        TestServer.start()
        AdConfig.getPromotedApps().clear()
        AdConfig.getLatestVideos().clear()
        AdConfig.getPopularVideos().clear()
    }

    private fun detailIntent(screen: Class<*>, id: String) = Intent(RuntimeEnvironment.getApplication(), screen)
        .putExtra("videoId", id).putExtra("VideoLink", "http://127.0.0.1:8089/videos/$id.mp4")
        .putExtra("VideoName", "Video $id").putExtra("view", "1").putExtra("download", "2")

    @Test
    fun launcherFetchesTheAppsThatTheExitScreenLists() {
        Robolectric.buildActivity(MainHomeActivity::class.java).setup()
        idleUntil { AdConfig.getPromotedApps().size == 3 }
        assertEquals("com.example.notes", AdConfig.getPromotedApps()[0]["store_link"])
        val grid = Robolectric.buildActivity(ExitActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.listAdv)
        layOut(grid)
        assertEquals(3, grid.childCount)
        assertEquals(listOf("Quick Notes"), texts(grid.getChildAt(0)))
    }

    @Test
    fun listTabsOfBothHomesShowTheServersVideosAndOpenTheirDetailScreen() {
        for ((home, detail) in listOf(Home2Activity::class.java to DetailActivity1::class.java, HomeActivity::class.java to DetailActivity::class.java)) {
            AdConfig.getLatestVideos().clear()
            AdConfig.getPopularVideos().clear()
            val controller = Robolectric.buildActivity(home).setup()
            val activity: Activity = controller.get()
            idleUntil { AdConfig.getLatestVideos().size == 7 && AdConfig.getPopularVideos().size == 7 }
            assertEquals(listOf("7", "6", "5", "4", "3", "2", "1"), AdConfig.getLatestVideos().map { it.id })
            assertEquals(setOf("1", "2", "3", "4", "5", "6", "7"), AdConfig.getPopularVideos().map { it.id }.toSet())
            for (page in 0..1) {
                activity.findViewById<ViewPager>(R.id.view_pager).currentItem = page
                idleUntil { true }
                val list = activity.findViewById<ViewPager>(R.id.view_pager).getChildAt(page).findViewById<RecyclerView>(R.id.listLatest)
                layOut(list)
                list.getChildAt(0).performClick()
                val started = nextStarted(activity)
                assertEquals(detail.name, started.component!!.className)
                val first = if (page == 0) AdConfig.getLatestVideos()[0] else AdConfig.getPopularVideos()[0]
                assertEquals(first.id, started.getStringExtra("videoId"))
                assertEquals(first.title, started.getStringExtra("VideoName"))
                assertEquals(first.url, started.getStringExtra("VideoLink"))
            }
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun searchListsMatchesAndAnEmptyQuerySendsNothing() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.listSearch)
        val query = search.findViewById<EditText>(R.id.txtSearch)
        query.setText("FOREST")
        search.findViewById<Button>(R.id.btnSearch).performClick()
        idleUntil { list.adapter!!.itemCount == 2 }
        layOut(list)
        list.getChildAt(0).findViewById<View>(R.id.image).performClick()
        assertEquals(DetailActivity::class.java.name, nextStarted(search).component!!.className)
        query.setText("ocean")
        search.findViewById<Button>(R.id.btnSearch).performClick()
        idleUntil { list.adapter!!.itemCount == 0 }
        query.setText("")
        search.findViewById<Button>(R.id.btnSearch).performClick()
        assertEquals("Enter a word to search.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailScreensPostAViewOnOpenAndADownloadOnEachTap() {
        for ((screen, id) in listOf(DetailActivity::class.java to "4", DetailActivity1::class.java to "6")) {
            val views = TestServer.video(id).getInt("views")
            val downloads = TestServer.video(id).getInt("downloads")
            val detail = Robolectric.buildActivity(screen, detailIntent(screen, id)).setup().get()
            idleUntil { TestServer.video(id).getInt("views") == views + 1 }
            detail.findViewById<View>(R.id.imgDownload).performClick()
            idleUntil { TestServer.video(id).getInt("downloads") == downloads + 1 }
        }
    }

    @Test
    fun reportReachesTheServerOnlyWithADescription() {
        for (screen in listOf(DetailActivity::class.java, DetailActivity1::class.java)) {
            val detail = Robolectric.buildActivity(screen, detailIntent(screen, "3")).setup().get()
            detail.findViewById<View>(R.id.btnReport).performClick()
            val popup = if (detail is DetailActivity) detail.reportPopup!! else (detail as DetailActivity1).popupWindow!!
            val reports = TestServer.server!!.reports().size
            popup.contentView.findViewById<View>(R.id.btnSubmit).performClick()
            assertEquals(detail.getString(R.string.enter_desc), ShadowToast.getTextOfLatestToast())
            popup.contentView.findViewById<RadioButton>(R.id.rButton1).isChecked = true
            popup.contentView.findViewById<EditText>(R.id.txtDesc).setText("not mine")
            popup.contentView.findViewById<View>(R.id.btnSubmit).performClick()
            idleUntil { !popup.isShowing }
            val progress = if (detail is DetailActivity) detail.progressDialog!! else (detail as DetailActivity1).progressDialog!!
            assertFalse(progress.isShowing)
            val line = TestServer.server!!.reports().last()
            assertEquals(reports + 1, TestServer.server!!.reports().size)
            assertTrue(line, line.contains("video_id=3") && line.contains("Copyright") && line.contains("not mine"))
        }
    }

    @Test
    fun withTheNetworkDownNothingIsPostedAndListTabsSayNoConnection() {
        networkDown()
        val views = TestServer.video("2").getInt("views")
        val detail = Robolectric.buildActivity(DetailActivity::class.java, detailIntent(DetailActivity::class.java, "2")).setup()
        val home = Robolectric.buildActivity(Home2Activity::class.java).setup()
        Robolectric.buildActivity(MainHomeActivity::class.java).setup()
        Thread.sleep(300)
        idleUntil { true }
        val page = home.get().findViewById<ViewPager>(R.id.view_pager).getChildAt(0)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutConnection).visibility)
        assertTrue(AdConfig.getLatestVideos().isEmpty() && AdConfig.getPromotedApps().isEmpty())
        assertEquals(views, TestServer.video("2").getInt("views"))
        home.pause().stop().destroy()
        detail.pause().stop().destroy()
    }
}
