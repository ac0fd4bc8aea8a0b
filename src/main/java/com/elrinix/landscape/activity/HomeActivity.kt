/*
 * Runs the same three-page home screen, but with FeedTab values and SecondScreenPagerAdapter. Bar
 * taps go through onNavigationItemSelected and selectTab, which move the ViewPager. Page changes
 * come back through onPageSelected, which highlights the matching bar item via updateNavSelection
 * while the listener is detached. Positions 0, 1 and 2 are LOGS, PROGRESS and PROFILE, in the
 * order given to setScreens.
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
import app.adapters.SecondScreenPagerAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elrinix.landscape.R
import com.elrinix.landscape.utilsfile.FeedTab
import com.elrinix.landscape.utilsfile.FeedTabLookup
import com.elrinix.landscape.utilsfile.PrefsManager

/**
 * HomeActivity is the main bottom-navigation home screen.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var viewPager: ViewPager
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var mainPagerAdapter: SecondScreenPagerAdapter
    private var menuButton: RelativeLayout? = null
    private var titleView: TextView? = null
    private var context: Context? = null
    private var appState: PrefsManager? = null

    /**
     * Finds the tab's index in the adapter's screen list, changes the pager only if it differs,
     * and picks the header by index. PROFILE, at index 2, falls to the else branch, "My
     * Downloads". onPageSelected repeats this mapping and must stay in line with it.
     */
    private fun selectTab(tab: FeedTab) {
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
        // Detaching stops the programmatic selection from re-entering onNavigationItemSelected.
        // The activity is re-attached as listener at the end.
        bottomNavigationView.setOnNavigationItemSelectedListener(null)
        bottomNavigationView.selectedItemId = navItemId
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
    }

    /**
     * Null until onCreate has looked up the header view.
     */
    fun getTitleView(): TextView? = titleView

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false for an unknown item id leaves the bar's highlighted item unchanged.
        val tab = FeedTabLookup.findByNavItemId(item.itemId)
        if (tab != null) {
            selectTab(tab)
            supportActionBar?.setTitle(tab.getTitleRes())
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The menu button triggers back navigation.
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
        mainPagerAdapter = SecondScreenPagerAdapter(supportFragmentManager)

        menuButton = findViewById(R.id.btnMenu)
        titleView = findViewById(R.id.title)
        titleView?.text = "Latest Status"

        // Setup initial screen
        val navItems = arrayOf(FeedTab.LOGS, FeedTab.PROGRESS, FeedTab.PROFILE)
        mainPagerAdapter.setScreens(arrayListOf(*navItems))

        // Set initial selection
        val selectedTab = FeedTab.LOGS
        // The pager has no adapter yet. LOGS is at index 0, which equals the pager's initial item,
        // so only the header is updated.
        selectTab(selectedTab)
        updateNavSelection(selectedTab.getNavItemId())
        // Skipped when the theme supplies no support action bar.
        supportActionBar?.setTitle(selectedTab.getTitleRes())

        // Setup bottom navigation
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        // Setup view pager
        viewPager.adapter = mainPagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Looks up the tab at the new position in the same list given to setScreens.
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
     * Opens SearchActivity and ignores v.
     */
    fun openSearch(v: View) {
        startActivity(Intent(this, SearchActivity::class.java))
    }
}
