/*
 * Shows one fixed web page in a full-screen WebView with JavaScript turned on.
 */
package com.ixreren.android.features.notifications

import android.os.Bundle
import android.webkit.WebViewClient
import com.ixreren.android.R
import kotlinx.android.synthetic.main.notifications_detail_webview_activity.*
import app.ui.main.MainActivity2

class NotificationsDetailsWebViewActivity : MainActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.notifications_detail_webview_activity)

        webview.settings.javaScriptEnabled= true

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(WebViewClient())


        webview.loadUrl("http://webview.example/index.html")
    }
}
