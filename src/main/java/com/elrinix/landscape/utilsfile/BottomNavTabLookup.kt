/*
 * Finds the BottomNavTab with a given navigation item id, or null if none has it.
 */
package com.elrinix.landscape.utilsfile

class BottomNavTabLookup {
    companion object {
        /**
         * Scans values() in declaration order and returns the first match.
         */
        fun findByNavItemId(navItemId: Int): BottomNavTab? {
            var tabs = BottomNavTab.values()
            var numTabs = tabs.size

            for (i in 0 until numTabs) {
                var tab = tabs[i]
                if (tab.getNavItemId() == navItemId) {
                    return tab
                }
            }

            return null
        }
    }
}
