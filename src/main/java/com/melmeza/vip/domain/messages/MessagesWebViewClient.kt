/*
 * Watches a messaging page in a WebView and turns its custom-scheme links and request URLs into
 * app events. Request interception only flags authentication traffic, while navigation
 * interception parses links containing the scheme constant. An MMS link stores JavaScript function
 * names and a token and emits attachment limits, and an external-browser link opens outside the
 * app. Page start and finish drive pageLoadingEvent, and each finished load injects script into
 * the page.
 */
package com.melmeza.vip.domain.messages

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class MessagesWebViewClient : WebViewClient() {

    /**
     * Emits [size limit in bytes, maximum item count] for each MMS link with more than seven
     * segments.
     */
    val attachmentsEvent: PublishSubject<Array<Int>> = PublishSubject.create()
    val pageLoadingEvent = PublishSubject.create<Boolean>()
    /**
     * Set to true during request interception and back to false on the next intercepted
     * navigation; postValue works off the main thread, where interception can run.
     */
    @get:JvmName("getIsAuthenticatingEvent")
    val isAuthenticatingEvent = MutableLiveData<Boolean>()
    private lateinit var hideMMSLoaderFunction: String
    private lateinit var showMMSLoaderFunction: String
    private lateinit var disableWebViewSendFunction: String
    private lateinit var enableWebViewSendFunction: String
    lateinit var updateWebViewTextMessageFunction: String
    lateinit var setCameraIconLoading: String
    lateinit var attachMmsToMessageAfterUpload: String
    lateinit var token: String

    /**
     * Only observes the URL; returning the super result lets the WebView load the resource itself.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        request?.let {
            shouldInterceptRequest(it.url.toString())
        }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Older string-based overload, routed to the same check so both paths report authentication.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        shouldInterceptRequest(url)
        return super.shouldInterceptRequest(view, url)
    }

    private fun shouldInterceptRequest(incomingUrl: String?) {
        incomingUrl?.let { url ->
            if (url.contains(WEBVIEW_AUTH_CONTAINS_STRING, true))
                // The match ignores case and can hit anywhere in any request URL.
                isAuthenticatingEvent.postValue(true)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return shouldOverrideUrlLoading(url, view?.context)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.let {
            return shouldOverrideUrlLoading(it.url.toString(), view?.context)
        }
        return false
    }

    /**
     * MMS links have the form chandle://vip-mms/...
     * With 11 segments, indices 3-9 hold the webview function names and the last segment is the token;
     * otherwise indices 2-6 hold the function names.
     */
    private fun shouldOverrideUrlLoading(url: String?, context: Context?): Boolean {
        // Returns true for any URL containing the scheme constant, so the WebView never loads
        // those links; every other URL returns false and loads normally.
        url?.let {
            // Any navigation ends the authentication state raised during request interception.
            if (isAuthenticatingEvent.value == true) isAuthenticatingEvent.postValue(false)

            return if (it.contains(CYO_WEBVIEW_SCHEME)) {
                // Stripping the scheme leaves the action as segment 0; e.g. scheme +
                // "vip-mms/a/b/c/d/e/f/g" splits into 8 segments, takes the shorter layout and
                // reads b through f.
                val urlSegments = it.replace(CYO_WEBVIEW_SCHEME, "").split("/")
                // A link with no slash after the action is still consumed but does nothing.
                if (urlSegments.size > 1) {
                    val captureUrlToCallAppAction = urlSegments[0]
                    when (captureUrlToCallAppAction) {
                        WEBVIEW_APP_SENDING_MMS_ACTION -> {
                            //the url-hierarchy differs slightly depending on the variation of this call

                            if (urlSegments.size > 7) {
                                // Counts of 8 to 10 or above 11 use the shorter layout, which
                                // leaves the camera, attach and token fields unassigned.
                                if (urlSegments.size == 11) {
                                    showMMSLoaderFunction = urlSegments[3]
                                    hideMMSLoaderFunction = urlSegments[4]
                                    disableWebViewSendFunction = urlSegments[5]
                                    enableWebViewSendFunction = urlSegments[6]
                                    updateWebViewTextMessageFunction = urlSegments[7]
                                    setCameraIconLoading = urlSegments[8]
                                    attachMmsToMessageAfterUpload = urlSegments[9]
                                    token = urlSegments.last()
                                } else {
                                    showMMSLoaderFunction = urlSegments[2]
                                    hideMMSLoaderFunction = urlSegments[3]
                                    disableWebViewSendFunction = urlSegments[4]
                                    enableWebViewSendFunction = urlSegments[5]
                                    updateWebViewTextMessageFunction = urlSegments[6]
                                }

                                val kbMultiplier = 1024
                                //Hardcoded as 5MB and 10 items
                                val mmsAttachmentSizeLimit = 5 * kbMultiplier * kbMultiplier
                                // Emitted after the names are stored, so subscribers can already
                                // read them.
                                attachmentsEvent.onNext(arrayOf(mmsAttachmentSizeLimit, 10))
                            }
                        }

                        WEBVIEW_APP_USE_EXT_BROWSER_ACTION -> {
                            //Intent for opening the decoded link in an external browser
                            val externalBrowserIntent = Intent(Intent.ACTION_VIEW)
                            try {
                                // Raw slashes were already split on, so segment 1 must carry its
                                // slashes percent-encoded; decoding turns %2F back into /.
                                val decodedUrl = URLDecoder.decode(urlSegments[1], "UTF-8")
                                externalBrowserIntent.data = Uri.parse(decodedUrl)
                                // With a null context nothing is opened.
                                context?.startActivity(externalBrowserIntent)
                            } catch (e: UnsupportedEncodingException) {
                            }
                        }
                    }
                }
                true
            } else {
                false
            }
        } ?: return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageLoadingEvent.onNext(true)
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        pageLoadingEvent.onNext(false)
        // Runs after every completed load, so the colour and the MessageController flags are set
        // again on each navigation.
        webView?.loadUrl(
            "javascript:App.setPrimaryColor(App.primary_color);" +
                    "MessageController.setFlags({'app-sending-mms':true, 'webview-sending-mms':false, 'app-use-browser-ext':true});"
        )
    }

    companion object {
        private const val WEBVIEW_APP_SENDING_MMS_ACTION = "vip-mms"

        //Used when opening other non-webview links to handle such actions in the browser
        private const val WEBVIEW_APP_USE_EXT_BROWSER_ACTION = "ext-browser"
        /**
         * Matched with contains, not as a prefix, and removed wherever it appears before
         * splitting.
         */
        private const val CYO_WEBVIEW_SCHEME = "chandle://"
        private const val WEBVIEW_AUTH_CONTAINS_STRING = "AUTHENTICATE"
        private const val USE_CAMERA_TO_SEND_TEXT_MESSAGE = "Use%20Camera%20to%20send!"
    }
}
