/*
 * Hosts a WebView messaging screen driven by a MessagesViewModel shared at activity scope. The
 * view model's LiveData events either load a URL into the WebView or open an attachment picker,
 * and an Rx stream shows or hides the progress bar. When a loaded URL contains "/authenticate/",
 * the fragment stores its host and last path segment, and navigateToTargetConversation needs both
 * before it can open a thread. The isLoadingMessagedThread flag is set when navigation starts and
 * cleared by a "/redirect/" URL, and while it is set, resume and reload signals do not reload the
 * texting URL.
 */
package com.melmeza.vip.domain.messages

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melmeza.vip.databinding.FragmentMessagesBinding
import com.melmeza.vip.domain.attachments.AttachmentListDialogFragment
import com.melmeza.vip.domain.attachments.AttachmentsListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MessagesFragment : Fragment() {
    private var messagesBinding: FragmentMessagesBinding? = null
    private lateinit var messagesViewModel: MessagesViewModel
    private var isLoadingMessagedThread: Boolean = false
    private var shouldReload: Boolean = true
    private var textingBaseUrl: String? = null
    private var textingAuthToken: String? = null
    private var pageLoadingDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            // The view model comes from the activity's store, so every fragment that asks that
            // activity gets the same instance. If activity is null, the lateinit field stays unset
            // and the next line throws.
            messagesViewModel = ViewModelProvider(activity as AppCompatActivity)[MessagesViewModel::class.java]
        }

        // A null value counts as "reload". Values that arrive while a conversation is being opened
        // are ignored, so shouldReload keeps its previous value.
        messagesViewModel.shouldReload().observe(this) { shouldReloadTexts ->
            if (!isLoadingMessagedThread) {
                shouldReload = shouldReloadTexts ?: true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        messagesBinding = FragmentMessagesBinding.inflate(inflater, container, false)
        return messagesBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        messagesBinding?.also {
            messagesViewModel.setupWebView(it.messagesWebView)
        }

        messagesViewModel.attachmentsEvent.observe(viewLifecycleOwner) { attachmentsListener: AttachmentsListener ->
            getAttachments(attachmentsListener)
        }

        messagesViewModel.loadUrlEvent.observe(viewLifecycleOwner) { url: String? ->
            loadUrl(url)
        }

        // Emissions are observed on the main thread because the handler changes view properties.
        // The subscription is disposed in onDestroyView.
        pageLoadingDisposable = messagesViewModel.pageLoadingEvent.observeOn(AndroidSchedulers.mainThread()).subscribe { loading ->
            messagesBinding?.let { binding ->
                binding.messagesProgressBar?.run {
                    if (loading) {
                        visibility = View.VISIBLE
                        isIndeterminate = true
                    } else {
                        visibility = View.GONE
                        isIndeterminate = false
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // If a conversation is being opened, resuming skips the reload so the WebView is not reset
        // in the middle of navigation.
        if (shouldReload && !isLoadingMessagedThread) {
            messagesViewModel.loadTextingUrlAsync()
        }
    }

    fun clearMessages() {
        messagesViewModel.loadTextingUrlAsync()
    }

    fun navigateToTargetConversation(targetPhoneNumber: String): Boolean {
        // Returns false without navigating until an authenticate URL has supplied both the base
        // URL and the token.
        val baseUrl = textingBaseUrl ?: return false
        val authToken = textingAuthToken ?: return false

        isLoadingMessagedThread = true
        return messagesViewModel.navigateToTargetConversation(baseUrl, targetPhoneNumber, authToken)
    }
    /**
     * Returns null until an authenticate URL has been loaded.
     */
    fun getAuthToken() = textingAuthToken

    private fun getAttachments(attachmentListener: AttachmentsListener) {
        val manager = activity?.supportFragmentManager
        manager?.let {
            val addAttachmentFragment =
                AttachmentListDialogFragment.newInstance(
                    listener = attachmentListener
                )
            addAttachmentFragment.show(it, "add_attachment_frag")
        }
    }

    private fun loadUrl(url: String?) {
        if (url != null) {
            messagesBinding?.messagesWebView?.loadUrl(url)
            // A redirect URL marks the end of conversation navigation, so later reload signals and
            // resumes take effect again.
            if (url.contains("/redirect/")) {
                isLoadingMessagedThread = false
            }
            if (url.contains("/authenticate/")) {
                textingBaseUrl = extractBaseUrl(url)
                // The auth token is the last path segment of the authenticate URL
                textingAuthToken = url.split("/").last()
                // A texting notification recorded before the token arrived opens its conversation now.
                (activity as? MessagesFragmentListener)?.messagesFragmentOnAuthenticated(this)
            }
        } else {
            // A null URL shows a fixed HTML error page in place of web content.
            handleError()
        }
    }

    private fun extractBaseUrl(urlString: String): String? {
        return try {
            val uri = Uri.parse(urlString)
            "https://${uri.host}"
        } catch (e: Throwable) {
            Log.e("xxx", e.message ?: "Error extracting base url from texting url")
            null
        }
    }

    private fun handleError() {
        messagesBinding?.messagesWebView?.loadDataWithBaseURL(
            "",
            ERROR_MESSAGE,
            ERROR_MIME_TYPE,
            ERROR_ENCODING,
            null
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the binding and its spinner subscription are dropped. Later
        // callbacks reach it only through safe calls and then do nothing.
        pageLoadingDisposable?.dispose()
        messagesBinding = null
    }

    /**
     * The host activity may implement this interface; the fragment calls
     * messagesFragmentOnAuthenticated on it after each authenticate URL.
     */
    interface MessagesFragmentListener {
        fun messagesFragmentGetIsTextCurrentTab(): Boolean
        fun messagesFragmentOnSettingsClick()
        fun messagesFragmentOnAuthenticated(messagesFragment: MessagesFragment)
    }

    companion object {
        private const val ERROR_MESSAGE = "<html>Invalid VIP Number</html>"
        private const val ERROR_MIME_TYPE = "text/html"
        private const val ERROR_ENCODING = "utf-8"

        @JvmStatic
        fun newInstance() = MessagesFragment()
    }
}
