/*
 * Drives a registration flow that collects a VIP number and a device number, checks each as a
 * phone number, saves them in encrypted preferences, then fetches a texting URL for a web view
 * that authenticates. Screen changes are published as a RegistrationDestination through a
 * StateFlow. The init block checks SIM state and saved numbers to pick the first screen.
 * setupWebView must run before pageLoadingEvent is read, because that subject is assigned only
 * there. The web view client's authenticating flag is inverted into authenticationFinishedEvent,
 * and when it turns false the flow moves to REGISTRATION_DONE.
 */
package com.melmeza.vip.domain.registration

import android.os.Build
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.TextWatcher
import android.util.Log
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melmeza.clibrary.helpers.DeviceHlpr
import com.melmeza.clibrary.prefs.PrefsHlpr
import com.melmeza.vip.api.VipApiHlpr
import com.melmeza.vip.domain.messages.MessagesWebViewClient
import com.melmeza.vip.domain.registration.RegistrationDestination.AUTHENTICATION
import com.melmeza.vip.domain.registration.RegistrationDestination.INVALID_VIP_NUMBER
import com.melmeza.vip.domain.registration.RegistrationDestination.LOADING
import com.melmeza.vip.domain.registration.RegistrationDestination.REGISTRATION_DONE
import com.melmeza.vip.domain.registration.RegistrationDestination.SET_DEVICE_NUMBER
import com.melmeza.vip.domain.registration.RegistrationDestination.SET_VIP_NUMBER
import com.melmeza.vip.domain.registration.RegistrationDestination.SIM_CARD_NOT_AVAILABLE
import com.melmeza.vip.domain.registration.models.DeviceNumber
import com.melmeza.vip.domain.registration.models.PhoneNumber
import com.melmeza.vip.domain.registration.models.VipNumber
import com.melmeza.vip.domain.shared.PermissionManager
import com.melmeza.vip.domain.shared.SingleLiveEvent
import com.melmeza.vip.domain.shared.toDisplayPhoneNumber
import com.melmeza.vip.domain.shared.toStoragePhoneNumber
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class RegistrationViewModel : ViewModel() {

    companion object {
        /**
         * getTextingUrlAsync returns this in place of a null API result.
         */
        const val SERVER_ERROR = "404"
    }

    /**
     * Assigned only in setupWebView, so reading pageLoadingEvent earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _pageLoadingEvent: PublishSubject<Boolean>
    /**
     * Starts at LOADING until checkRegistrationCompleted chooses a screen. Because a StateFlow
     * drops equal consecutive values, navigating to the current destination emits nothing.
     */
    private val _destinationEvent = MutableStateFlow(LOADING)
    internal val destinationEvent = _destinationEvent.asStateFlow()

    private val _authenticationFinishedEvent: MediatorLiveData<Boolean>
    /**
     * Posted only from the permission-granted callback in checkForCachedNumber, after that method
     * has already returned an empty DeviceNumber.
     */
    internal val cachedDeviceNumber = SingleLiveEvent<DeviceNumber>()

    // private variables
    internal var textingUrl: String = ""
        /**
         * Empty until loadTextingUrl receives a network URL, which it stores here just before
         * navigating to AUTHENTICATION.
         */
        private set
    /**
     * Display-form copy refreshed by getStoredVipNumber.
     */
    private var vipPhoneNumber: String = ""
    /**
     * Display-form copy refreshed by getStoredDevicePhoneNumber; onContinueBtnPressed compares
     * input against it to tell a kept device number from one the user typed.
     */
    private var devicePhoneNumber: String = ""
    /**
     * Passed as the Job in the context of each coroutine launched by loadTextingUrl.
     */
    private val coroutineDisposableParent: CompletableJob = Job()

    // Permissions
    internal val permissionManager = PermissionManager()
    private val messagesWebViewClient = MessagesWebViewClient()
    /**
     * READ_PHONE_NUMBERS is added only when SDK_INT is above Q (29), so from API 30 on; older
     * versions request the other three.
     */
    internal val requiredPermissions =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_PHONE_NUMBERS,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.CALL_PHONE
            )
        } else {
            arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.CALL_PHONE
            )
        }

    internal val pageLoadingEvent get() = _pageLoadingEvent
    internal val authenticationFinishedEvent: LiveData<Boolean> get() = _authenticationFinishedEvent

    init {
        // Null values are ignored; true (still authenticating) posts false, and false posts true
        // and ends registration.
        _authenticationFinishedEvent = MediatorLiveData<Boolean>().apply {
            addSource(messagesWebViewClient.isAuthenticatingEvent) {
                it?.let {
                    postValue(!it)
                    if (!it) {
                        navigateTo(REGISTRATION_DONE)
                    }
                }
            }
        }

        // Runs once per ViewModel, on the IO dispatcher inside checkRegistrationCompleted, to move
        // away from the initial LOADING state.
        viewModelScope.launch { checkRegistrationCompleted() }
    }

    /**
     * A VipNumber request returns the stored number directly. A DeviceNumber request starts the
     * permission check and returns DeviceNumber("") at once; the stored number arrives later
     * through cachedDeviceNumber only if permissions are granted, and denial leaves it unset.
     */
    internal suspend fun checkForCachedNumber(
        fragment: Fragment,
        phoneNumberType: PhoneNumber
    ): PhoneNumber {
        return viewModelScope.async {
            when (phoneNumberType) {
                is VipNumber -> VipNumber(getStoredVipNumber())
                is DeviceNumber -> {
                    permissionManager.checkAndRequestPermissions(
                        fragment = fragment,
                        permissions = requiredPermissions,
                        onPermissionGranted = {
                            cachedDeviceNumber.postValue(
                                DeviceNumber(
                                    getStoredDevicePhoneNumber()
                                )
                            )
                        },
                        onPermissionDenied = { })
                    DeviceNumber("")
                }
            }
        }.await()
    }

    /**
     * Forwards the system result to permissionManager and returns whatever it reports, so the
     * caller can tell if the result was handled.
     */
    internal fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        return permissionManager.onPermissionResult(
            requestCode = requestCode,
            permissions = permissions,
            grantResults = grantResults
        )
    }

    /**
     * Each call returns a new watcher, so each input field gets its own formatting state.
     */
    internal fun phoneNumberInputFormatter(): TextWatcher {
        return PhoneNumberFormattingTextWatcher()
    }

    /**
     * JavaScript is enabled and caching is off, so every load goes to the network; the client's
     * loading subject is captured for pageLoadingEvent.
     */
    internal fun setupWebView(webView: WebView) {
        webView.webViewClient = messagesWebViewClient
        webView.webChromeClient = object : WebChromeClient() {}
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        _pageLoadingEvent = messagesWebViewClient.pageLoadingEvent
    }

    internal fun handleInvalidUrl() {
        navigateTo(INVALID_VIP_NUMBER)
    }

    /**
     * The work runs when the Single is subscribed, on the subscribing thread. It always emits
     * whether the number was valid; invalid input stores nothing and does not navigate.
     */
    internal fun onContinueBtnPressed(phoneNumber: PhoneNumber): Single<Boolean> =
        Single.create {
            when (phoneNumber) {
                is VipNumber -> {
                    val isValidVipNumber = checkValidNumber(phoneNumberString = phoneNumber.number)

                    if (isValidVipNumber) {
                        updateVipNumber(phoneNumber.number)
                        navigateTo(SET_DEVICE_NUMBER)
                    }
                    Log.d("XXX", Thread.currentThread().name)
                    it.onSuccess(isValidVipNumber)
                }

                is DeviceNumber -> {
                    val isValidDeviceNumber = checkValidNumber(phoneNumberString = phoneNumber.number)

                    if (isValidDeviceNumber) {
                        updateDeviceNumber(
                            mode = if (phoneNumber.number == devicePhoneNumber) {
                                DeviceHlpr.NumberFromType.Device
                            } else {
                                DeviceHlpr.NumberFromType.User
                            },
                            phoneNumber = phoneNumber.number
                        )
                        // The SIM check runs after the number is saved, so the number is stored
                        // even when the flow stops at SIM_CARD_NOT_AVAILABLE.
                        if (isSimUnavailable()) navigateTo(SIM_CARD_NOT_AVAILABLE)
                        else {
                            navigateTo(LOADING)
                            loadTextingUrl()
                        }
                    }
                    Log.d("XXX", Thread.currentThread().name)
                    it.onSuccess(isValidDeviceNumber)
                }
            }
        }

    internal fun navigateTo(destination: RegistrationDestination) {
        _destinationEvent.update { destination }
    }

    /**
     * Both encrypted entries must be non-blank to go straight to loading the texting URL; a
     * missing one restarts at SET_VIP_NUMBER.
     */
    private suspend fun checkRegistrationCompleted() {
        withContext(Dispatchers.IO) {
            if (isSimUnavailable()) {
                navigateTo(SIM_CARD_NOT_AVAILABLE)
            } else {
                val isVipNumberSet = PrefsHlpr.getInstance()
                    .getEncPrefsStr("pref_enc_vip_number_key")
                    .isNotBlank()
                val isDeviceNumberSet = PrefsHlpr.getInstance()
                    .getEncPrefsStr(DeviceHlpr.PREF_ENC_DEVICE_PHONE_NUMBER_KEY)
                    .isNotBlank()

                if (isVipNumberSet && isDeviceNumberSet) {
                    navigateTo(LOADING)
                    loadTextingUrl()
                } else {
                    navigateTo(SET_VIP_NUMBER)
                }
            }
        }
    }

    /**
     * Parsing uses "US" as the default region, so a number without a leading plus is read as a US
     * number; a NumberParseException yields false instead of propagating.
     */
    private fun checkValidNumber(phoneNumberString: String): Boolean {
        var isValidPhoneNumber = false
        try {
            val phoneNumber: Phonenumber.PhoneNumber =
                PhoneNumberUtil.getInstance().parse(phoneNumberString, "US")
            isValidPhoneNumber = PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
        } catch (_: NumberParseException) {
        }

        return isValidPhoneNumber
    }

    /**
     * Saved under the same key that checkRegistrationCompleted and getStoredVipNumber read, in
     * storage form.
     */
    private fun updateVipNumber(phoneNumber: String) {
        PrefsHlpr.getInstance()
            .putEncPrefsStr(
                "pref_enc_vip_number_key",
                phoneNumber.toStoragePhoneNumber()
            )
    }

    /**
     * DeviceHlpr's number is cleared first, then the encrypted preference is written, then
     * DeviceHlpr records the new number with its mode.
     */
    private fun updateDeviceNumber(mode: DeviceHlpr.NumberFromType, phoneNumber: String) {
        DeviceHlpr.getInstance()
            .clearDevicePhoneNumber()
        PrefsHlpr.getInstance()
            .putEncPrefsStr(
                DeviceHlpr.PREF_ENC_DEVICE_PHONE_NUMBER_KEY,
                phoneNumber.toStoragePhoneNumber()
            )
        DeviceHlpr.getInstance().setStoredDeviceNumber(mode, phoneNumber.toStoragePhoneNumber())
    }

    /**
     * Reading also updates vipPhoneNumber as a side effect.
     */
    internal fun getStoredVipNumber(): String {
        val encVipPhoneNumber: String = PrefsHlpr.getInstance()
            .getEncPrefsStr("pref_enc_vip_number_key")

        vipPhoneNumber = encVipPhoneNumber.toDisplayPhoneNumber()
        return vipPhoneNumber
    }

    /**
     * Updates devicePhoneNumber, which decides the Device or User mode in onContinueBtnPressed.
     */
    internal fun getStoredDevicePhoneNumber(): String {
        val encDevicePhoneNumber = DeviceHlpr.getInstance().devicePhoneNumber
        devicePhoneNumber = encDevicePhoneNumber.toDisplayPhoneNumber()
        return devicePhoneNumber
    }

    private fun loadTextingUrl() {
        // Runs on the main thread and suspends on await, and only the preference writes move to
        // IO.
        viewModelScope.launch(Dispatchers.Main + coroutineDisposableParent) {
            val result: String = getTextingUrlAsync().await()
            // Anything but a web URL, such as the server's error reply or the fallback used when
            // the API returns null, counts as a failed setup and sets the SETUP_ERROR flag.
            if (URLUtil.isNetworkUrl(result)) {
                withContext(Dispatchers.IO) {
                    PrefsHlpr.getInstance().putEncPrefsBool("SETUP_ERROR", false)
                }
                textingUrl = result
                navigateTo(AUTHENTICATION)
            } else {
                withContext(Dispatchers.IO) {
                    PrefsHlpr.getInstance().putEncPrefsBool("SETUP_ERROR", true)
                }
                handleInvalidUrl()
            }
        }
    }

    private fun getTextingUrlAsync(): Deferred<String> {
        // Runs the API call on the Default dispatcher and maps a null result to SERVER_ERROR, so
        // the Deferred always holds a string.
        return viewModelScope.async(Dispatchers.Default) {
            (VipApiHlpr.getInstance() as VipApiHlpr).getTextingUrl() ?: SERVER_ERROR
        }
    }

    /**
     * Counts as unavailable only when the carrier is unknown and there is no voicemail number
     * together; either one alone still counts as a SIM.
     */
    private fun isSimUnavailable() =
        DeviceHlpr.getInstance().carrier == DeviceHlpr.UNKNOWN_CARRIER &&
                DeviceHlpr.getInstance().deviceVoicemailNumber == DeviceHlpr.NO_VOICE_MAIL_NUMBER

}
