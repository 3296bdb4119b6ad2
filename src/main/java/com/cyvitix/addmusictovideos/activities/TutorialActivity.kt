/*
 * Runs a paged tutorial: TutorialPagerAdapter fills a ViewPager2, TabLayoutMediator links that
 * pager to the tab strip, and a TutorialPageCallback built with this activity reacts to page
 * changes. Font scale is fixed before resources load, window insets and tab setup go through
 * CallbackDispatcher kinds, and the close and action buttons share TutorialClickListener with
 * different indexes.
 */
package com.cyvitix.addmusictovideos.activities

import android.content.Context
import android.content.res.Configuration
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvitix.addmusictovideos.R
import app.adapters.CallbackDispatcher
import app.listeners.TutorialClickListener
import app.listeners.TutorialPageCallback
import app.listeners.TutorialPagerAdapter
import databinding.ActivityTutorialBinding

class TutorialActivity : AppCompatActivity() {

    lateinit var binding : ActivityTutorialBinding

    /**
     * Two parallel lists, each holding three string resource ids.
     */
    val tabTitleIds = listOf(R.string.tab_title_1, R.string.tab_title_2, R.string.tab_title_3)
    val tabSubtitleIds = listOf(R.string.tab_subtitle_1, R.string.tab_subtitle_2, R.string.tab_subtitle_3)
    /**
     * Starts at 0, the pager's first page index.
     */
    var currentPage = 0

    /**
     * Same as the menu screen: fontScale 1.0 must be applied before resources are first read, so
     * it happens before super.attachBaseContext and onCreate.
     */
    override fun attachBaseContext(newBase: Context) {
        // Lock font scale
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)

        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        // ViewBinding setup
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)


        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CallbackDispatcher(15))

        binding.closeButton.setOnClickListener(TutorialClickListener(this, 0)::onClick)

        val adapter = TutorialPagerAdapter(supportFragmentManager, lifecycle)
        binding.vpTutorialPages.adapter = adapter

        // attach requires the pager to have an adapter already, so this comes after the adapter is
        // assigned.
        TabLayoutMediator(binding.tabLayout, binding.vpTutorialPages, CallbackDispatcher(16)).attach()

        binding.vpTutorialPages.registerOnPageChangeCallback(TutorialPageCallback(this))

        binding.actionButton.setOnClickListener(TutorialClickListener(this, 1)::onClick)
    }

    companion object {
        /** Read by CallbackDispatcher's kinds of this screen. */
        const val DEFAULT_ID: Int = 0
    }

}
