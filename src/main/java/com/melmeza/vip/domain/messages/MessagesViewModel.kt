/*
 * Drives the messaging WebView by wiring a web client whose page-loading, authentication and
 * attachment-request events become state for the screen, and by feeding the WebView javascript:
 * calls or page URLs through loadUrlEvent. An attachment request from the page posts the
 * attachment listener and marks a fetch as in progress. attachFiles then uploads on the IO
 * dispatcher, and onAttachmentCompleted reports back into the page and clears the flag.
 * shouldReload emits the inverse of whichever source, fetching or authenticating, changed last.
 * setupWebView must run before pageLoadingEvent is read, because that property is only assigned
 * there.
 */
package com.melmeza.vip.domain.messages

import android.app.Application
import android.util.Log
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import android.widget.Toast
import com.melmeza.vip.api.VipApiHlpr
import com.melmeza.vip.app.VipApp
import com.melmeza.vip.domain.attachments.AttachmentsListener
import com.melmeza.vip.domain.messages.models.Attachment
import com.melmeza.vip.domain.shared.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagesViewModel(application: Application) : AndroidViewModel(application)
{

    /**
     *  Page loading events relayed from the WebView client
     */
    lateinit var pageLoadingEvent: PublishSubject<Boolean>
        private set

    @Inject
    lateinit var repository: MessagesRepository

    private var messagesAttachmentListener: MessagesAttachmentListener = MessagesAttachmentListener(application, this)

    private var messagesWebViewClient: MessagesWebViewClient = MessagesWebViewClient()

    /**
     * Reactive events, that are relayed from WebView JS bridge
     */
    val attachmentsEvent = SingleLiveEvent<AttachmentsListener>()

    /**
     * Set to true when the page requests an attachment and to false in onAttachmentCompleted;
     * shouldReloadEvent is its only reader.
     */
    private var isFetchingAttachment = MutableLiveData<Boolean>()

    /**
     *  One time link of URL that WebView is supposed to open
     */
    val loadUrlEvent = SingleLiveEvent<String>()
    /**
     * Every launch in this class adds this job to its context, so the job becomes the parent of
     * those coroutines.
     */
    private val coroutineDisposableParent = Job()
    private var compositeDisposable = CompositeDisposable()
    /**
     * The latest emission from either source wins. For example, a fetch starting posts false, and
     * its completion later posts true.
     */
    private var shouldReloadEvent = MediatorLiveData<Boolean>()

    init
    {
        VipApp.getComponent().inject(this)
        // Null values from either source are ignored by the safe call, so they never change
        // shouldReloadEvent.
        shouldReloadEvent.addSource(isFetchingAttachment)
        {
            it?.apply {
                shouldReloadEvent.postValue(!this)
            }
        }
        shouldReloadEvent.addSource(messagesWebViewClient.isAuthenticatingEvent)
        {
            it?.apply {
                shouldReloadEvent.postValue(!this)
            }
        }
    }

    /**
     * Configures the WebView and subscribes to its attachment requests
     *
     * @param webView
     */
    fun setupWebView(webView: WebView)
    {
        webView.webViewClient = messagesWebViewClient
        webView.webChromeClient = object : WebChromeClient()
        {
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // A recreated view sets up again, so the earlier view's subscription goes first.
        compositeDisposable.clear()
        // Each request from the page posts the same listener instance and sets the fetching flag,
        // which makes shouldReload emit false.
        compositeDisposable.add(messagesWebViewClient.attachmentsEvent.subscribe { requestCode ->
            attachmentsEvent.postValue(messagesAttachmentListener)
            isFetchingAttachment.postValue(true)
        })
        // Assigned only here, so reading the lateinit property before setupWebView throws.
        pageLoadingEvent = messagesWebViewClient.pageLoadingEvent
    }

    /**
     * The loading call is queued on the main thread before the upload is built on IO with the
     * client's token. The returned Single is not subscribed here, so the caller must subscribe to
     * run the upload.
     */
    suspend fun attachFiles(attachment: Attachment): Single<String>
    {
        // Show loading
        setCameraIconLoading(true)

        return withContext(Dispatchers.IO)
        {
            repository.uploadFiles(messagesWebViewClient.token, attachment)
        }
    }

    fun onAttachmentCompleted(isSuccessful: Boolean, response: String?)
    {
        // On success the raw response is passed unquoted as the JS argument. On failure a non-null
        // response is shown as a toast, and a null one shows nothing. Either way the camera icon
        // and the fetching flag are reset afterwards.
        if (isSuccessful && response != null)
        {
            Log.d("XXX", "Response from server: $response")
            loadUrl("javascript: ${messagesWebViewClient.attachMmsToMessageAfterUpload}($response);")
        } else response?.apply {
            viewModelScope.launch(Dispatchers.Main + coroutineDisposableParent)
            {
                Toast.makeText(getApplication(), response, Toast.LENGTH_SHORT).show()
            }
        }
        setCameraIconLoading(false)
        isFetchingAttachment.postValue(false)
    }

    fun shouldReload(): LiveData<Boolean>
    {
        return shouldReloadEvent
    }

    /**
     * Loads the messages redirect page for the given contact
     */
    fun navigateToTargetConversation(
        baseUrl: String,
        targetPhoneNumber: String,
        token: String
    ): Boolean
    {
        // Only the phone number is form-encoded, so "+1 555" becomes "%2B1+555", while the token
        // is inserted as given. The method always returns true.
        val redirectUrl = "${baseUrl}/redirect/messages?token=${token
        }&contact=${URLEncoder.encode(targetPhoneNumber, "utf-8")}"

        loadUrl(redirectUrl)

        return true
    }

    /**
     * Posts the URL to loadUrlEvent from the UI thread
     *
     * @param url
     */
    private fun loadUrl(url: String?)
    {
        // A null URL launches but posts nothing. A non-null URL is set directly, since the
        // coroutine already runs on the main thread.
        viewModelScope.launch(Dispatchers.Main + coroutineDisposableParent)
        {
            url?.also {
                loadUrlEvent.value = url
            }
        }
    }

    /**
     *  Calls JS function for attach mms icon to show loading.
     */
    private fun setCameraIconLoading(isLoading: Boolean)
    {
        loadUrl("javascript: ${messagesWebViewClient.setCameraIconLoading}($isLoading);")
    }

    fun loadTextingUrlAsync()
    {
        viewModelScope.launch(Dispatchers.Main + coroutineDisposableParent)
        {
            val textingUrl = getTextingUrlAsync().await()
            // Anything but a web URL, such as the server's error reply or the SERVER_ERROR that
            // stands for getTextingUrl returning null, posts null instead of a URL.
            if (!URLUtil.isNetworkUrl(textingUrl))
            {
                loadUrlEvent.postValue(null)
            } else
            {
                loadUrlEvent.postValue(textingUrl)
            }
        }
    }

    /**
     * Runs on the Default dispatcher, and a null result from getTextingUrl is replaced with
     * SERVER_ERROR.
     */
    private fun getTextingUrlAsync(): Deferred<String> = viewModelScope.async(Dispatchers.Default)
    {
        (VipApiHlpr.getInstance() as VipApiHlpr).getTextingUrl() ?: SERVER_ERROR
    }

    fun onUpdateWebViewTextMessage(textMessage: String?)
    {
        textMessage?.also {
            // Escape the text so it stays inside the single-quoted JS string literal
            val escapedMessage = textMessage
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
            // The img field is always empty. For example, the text it's + newline is sent as
            // it\'s\n inside the quotes.
            loadUrlEvent.postValue(
                String.format(
                    "javascript:%s({ img : '%s', text: '%s' });",
                    messagesWebViewClient.updateWebViewTextMessageFunction,
                    "",
                    escapedMessage
                )
            )
        } ?: run {
            // A null message still calls the page function, with empty img and text.
            loadUrlEvent.postValue(
                String.format(
                    "javascript:%s({ img : '%s', text: '%s' });",
                    messagesWebViewClient.updateWebViewTextMessageFunction,
                    "",
                    ""
                )
            )
        }
    }

    companion object
    {
        const val SERVER_ERROR = "404"
    }
}
