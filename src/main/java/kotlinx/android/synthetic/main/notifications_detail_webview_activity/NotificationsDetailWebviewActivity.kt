package kotlinx.android.synthetic.main.notifications_detail_webview_activity

import android.app.Activity
import android.webkit.WebView
import com.ixreren.android.R

// Views of layout notifications_detail_webview_activity, looked up by id.
val Activity.webview: WebView get() = findViewById(R.id.webview)
