package com.melmeza.vip.domain.disclosure

import android.app.AlertDialog
import android.content.Context
import android.webkit.WebView

/**
 * A dialog that shows the page at [url] in a WebView, closed with OK.
 */
fun buildWebViewDialog(context: Context, url: String): AlertDialog {
    val webView = WebView(context)
    webView.settings.javaScriptEnabled = true
    webView.loadUrl(url)
    return AlertDialog.Builder(context)
        .setView(webView)
        .setNegativeButton("OK") { dialog, _ -> dialog.dismiss() }
        .create()
}
