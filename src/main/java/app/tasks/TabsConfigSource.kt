package app.tasks

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Sets up the tab of each page for a TabLayoutMediator; kind tells which pager (23: the onboarding
 * pages).
 */
class TabsConfigSource(val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The onboarding tabs are bare dots drawn by the tab background: no text or icon.
    }
}
