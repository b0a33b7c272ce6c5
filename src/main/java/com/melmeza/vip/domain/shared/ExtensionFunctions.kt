/*
 * Extension helpers for UI code: building an Editable from a string, reformatting phone numbers
 * with libphonenumber, and wiring a fragment's back navigation. Both phone formatters follow the
 * same path: parse with a US default region, then format. If parsing fails, the input is returned
 * unchanged.
 */
package com.melmeza.vip.domain.shared

import android.text.Editable
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.melmeza.vip.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable(this)

fun String.toDisplayPhoneNumber(): String {
    if (this.isNullOrBlank() || this.length == 0 ) {
        return this
    }
    val phoneNumberUtil = PhoneNumberUtil.getInstance()
    // with ISO 3166-1 Alpha-2 country code
    var phoneNumber: Phonenumber.PhoneNumber? = null
    try {
        // Input without a leading plus is read as a US number, so "4155552671" parses with country
        // code 1.
        phoneNumber = phoneNumberUtil.parse(this, "US")
    } catch (e: NumberParseException) {
    }
    // phoneNumber is still null only when parse threw, and then the raw input is returned.
    if (phoneNumber != null)
        // NATIONAL output for that example is "(415) 555-2671".
        return phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
    return this
}

fun String.toStoragePhoneNumber(): String {
    if (this.isNullOrBlank() || this.length == 0 ) {
        return this
    }
    val phoneNumberUtil = PhoneNumberUtil.getInstance()
    // with ISO 3166-1 Alpha-2 country code
    var phoneNumber: Phonenumber.PhoneNumber? = null
    try {
        phoneNumber = phoneNumberUtil.parse(this, "US")
    } catch (e: NumberParseException) {
    }
    if (phoneNumber != null)
        // E.164 turns "(415) 555-2671" into "+14155552671", a form without spaces or punctuation.
        return phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
    return this
}

/**
 * When enabled, both the toolbar's navigation icon and the system back press run onBackPressed.
 * The up arrow's visibility follows enabled in both cases.
 */
fun Fragment.enableBackPressed(enabled: Boolean, onBackPressed: () -> Unit = {}) {
    if (enabled) {
        requireActivity().findViewById<Toolbar>(R.id.vip_toolbar)
            ?.setNavigationOnClickListener {
                onBackPressed()
            }
        // Bound to viewLifecycleOwner, so the callback is dropped when the view is destroyed. Call
        // this only once the fragment's view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        })
    }
    (requireActivity() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
}
