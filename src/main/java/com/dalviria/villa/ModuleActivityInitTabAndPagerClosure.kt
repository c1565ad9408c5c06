/*
 * Supplies a tab configuration strategy for a TabLayoutMediator that leaves every tab exactly as
 * it is created.
 */
package com.dalviria.villa

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

object ModuleActivityInitTabAndPagerClosure : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs need no extra configuration
    }
}
