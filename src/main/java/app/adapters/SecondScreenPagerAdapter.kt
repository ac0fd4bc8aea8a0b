/*
 * Pages FeedTab fragments in a ViewPager: each page's fragment comes from the tab at that index,
 * and the page count is the size of the tab list.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elrinix.landscape.utilsfile.FeedTab
import java.util.ArrayList

class SecondScreenPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val screenList: ArrayList<FeedTab> = ArrayList()

    /**
     * Clearing before adding makes the new list replace the old one rather than extend it.
     */
    fun setScreens(screens: List<FeedTab>) {
        screenList.clear()
        screenList.addAll(screens)
        notifyDataSetChanged()
    }

    fun getScreens(): List<FeedTab> {
        return screenList
    }

    override fun getItem(position: Int): Fragment {
        return screenList[position].getFragment()
    }

    override fun getCount(): Int {
        return screenList.size
    }
}
