package com.cyvitix.addmusictovideos.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.adapters.CallbackDispatcher
import com.cyvitix.addmusictovideos.R

/**
 * A legal page (terms or privacy) opened by LegalLinks: the "title" extra in a title bar with a
 * back button, the "url" extra in a web view below it.
 */
class TermsAndServicesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_services)

        // CallbackDispatcher 13 gives the title bar the status bar's height on top of its own;
        // 14 keeps the page above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.terms_title_bar), CallbackDispatcher(13))
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.terms_page), CallbackDispatcher(14))

        findViewById<TextView>(R.id.terms_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.terms_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val webView = findViewById<WebView>(R.id.terms_web_view)
        // Links inside the page open in this view instead of leaving the app for a browser.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    companion object {
        /** Read by CallbackDispatcher's insets kinds of this screen. */
        const val DEFAULT_ID: Int = 0
    }
}
