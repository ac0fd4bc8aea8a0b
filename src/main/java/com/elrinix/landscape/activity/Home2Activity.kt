/*
 * Hosts three swipeable pages under a bottom navigation bar and keeps the pager, the bar's
 * selection, the action bar title and the header text in step. A bar tap goes through
 * onNavigationItemSelected to selectTab, which moves the pager. Any page change then runs
 * onPageSelected, which updates the bar through updateNavSelection with the listener detached, so
 * the update is not echoed back. Page positions follow the list given to setScreens: LOGS,
 * PROGRESS, PROFILE.
 */
package com.elrinix.landscape.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.adapters.ScreenPagerAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.BottomNavTab
import com.elrinix.landscape.utilsfile.BottomNavTabLookup
import com.elrinix.landscape.utilsfile.PrefsManager

/**
 * Home2Activity is the main bottom-navigation home screen.
 */
class Home2Activity : AppCompatActivity(), View.OnClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var viewPager: ViewPager
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var mainPagerAdapter: ScreenPagerAdapter
    private var menuButton: RelativeLayout? = null
    private var titleView: TextView? = null
    private var context: Context? = null
    private var appState: PrefsManager? = null

    /**
     * Moves the pager to the tab's position in the adapter's list and sets the header from that
     * position. For example, PROGRESS is position 1 and gives "Popular Status". The same mapping
     * is repeated in onPageSelected, and the two must match.
     */
    private fun selectTab(tab: BottomNavTab) {
        val index = mainPagerAdapter.getScreens().indexOf(tab)
        if (index != viewPager.currentItem) {
            viewPager.currentItem = index
        }
        when (index) {
            0 -> titleView?.text = "Latest Status"
            1 -> titleView?.text = "Popular Status"
            else -> titleView?.text = "My Downloads"
        }
    }

    // Changes the selected item without triggering this activity's listener
    private fun updateNavSelection(navItemId: Int) {
        // Without this, setting selectedItemId would call onNavigationItemSelected from inside a
        // page change. After the call, the listener is always this activity.
        bottomNavigationView.setOnNavigationItemSelectedListener(null)
        bottomNavigationView.selectedItemId = navItemId
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
    }

    /**
     * Returns the header TextView, which is null until onCreate has found it.
     */
    fun getTitleView(): TextView? = titleView

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An item id with no matching tab returns false, so the bar does not mark that item as
        // selected.
        val tab = BottomNavTabLookup.findByNavItemId(item.itemId)
        if (tab != null) {
            selectTab(tab)
            supportActionBar?.setTitle(tab.getTitleRes())
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The menu button acts as the back button.
            R.id.btnMenu -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        context = this

        // Load app state
        PrefsManager.getOrCreate(this).also { appState = it }?.loadValues()

        // Initialize views
        viewPager = findViewById(R.id.view_pager)
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        mainPagerAdapter = ScreenPagerAdapter(supportFragmentManager)

        menuButton = findViewById(R.id.btnMenu)
        titleView = findViewById(R.id.title)
        titleView?.text = "Latest Status"

        // Setup initial screen
        val navItems = arrayOf(BottomNavTab.LOGS, BottomNavTab.PROGRESS, BottomNavTab.PROFILE)
        mainPagerAdapter.setScreens(arrayListOf(*navItems))

        // Set initial selection
        val selectedTab = BottomNavTab.LOGS
        // Runs before the pager has an adapter. LOGS is at position 0, which matches the pager's
        // starting item, so here only the header text changes.
        selectTab(selectedTab)
        updateNavSelection(selectedTab.getNavItemId())
        // Does nothing when there is no support action bar.
        supportActionBar?.setTitle(selectedTab.getTitleRes())

        // Setup bottom navigation
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        // Setup view pager
        viewPager.adapter = mainPagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The position indexes the list passed to setScreens, which maps the page back to
                // its nav item.
                val tab = mainPagerAdapter.getScreens()[position]
                updateNavSelection(tab.getNavItemId())
                supportActionBar?.setTitle(tab.getTitleRes())
                when (position) {
                    0 -> titleView?.text = "Latest Status"
                    1 -> titleView?.text = "Popular Status"
                    else -> titleView?.text = "My Downloads"
                }
            }
        })

        menuButton?.setOnClickListener(this)
    }

    /**
     * Starts SearchActivity. The view argument is not used.
     */
    fun openSearch(v: View) {
        startActivity(Intent(this, SearchActivity::class.java))
    }
}
