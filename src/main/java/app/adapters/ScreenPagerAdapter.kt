/*
 * Supplies a ViewPager with one fragment per BottomNavTab. setScreens replaces the tab list and
 * tells the pager to refresh its page count.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elrinix.landscape.utilsfile.BottomNavTab
import java.util.ArrayList

class ScreenPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val screenList: ArrayList<BottomNavTab> = ArrayList()

    fun setScreens(screens: List<BottomNavTab>) {
        screenList.clear()
        screenList.addAll(screens)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy, so it reflects later setScreens calls.
     */
    fun getScreens(): List<BottomNavTab> {
        return screenList
    }

    override fun getItem(position: Int): Fragment {
        return screenList[position].getFragment()
    }

    override fun getCount(): Int {
        return screenList.size
    }
}
