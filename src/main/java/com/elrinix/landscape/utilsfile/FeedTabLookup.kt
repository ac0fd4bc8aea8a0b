/*
 * Finds the FeedTab with a given navigation item id, or null if none has it.
 */
package com.elrinix.landscape.utilsfile

class FeedTabLookup {
    companion object {
        /**
         * Scans values() in declaration order and returns the first match.
         */
        fun findByNavItemId(navItemId: Int): FeedTab? {
            var tabs = FeedTab.values()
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
