/*
 * Holds the disclosure screen's state: the spanned text, a consent action and one-shot policy-link
 * events. Tapping the link span posts the repository's policy URL into a SingleLiveEvent, which is
 * exposed read-only as navigateToUrl. The Factory passes in the repository that the constructor
 * needs.
 */
package com.melmeza.vip.domain.disclosure

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melmeza.vip.data.disclosure.DisclosurePreferenceRepository
import com.melmeza.vip.domain.shared.SingleLiveEvent
import kotlinx.coroutines.launch

class DisclosureViewModel(repository: DisclosurePreferenceRepository) : ViewModel() {

    /**
     * A function value rather than a method. It runs the consent write in viewModelScope, so the
     * write is cancelled if the view model is cleared before it finishes.
     */
    val disclosureGrantedAction: () -> Unit = {
        viewModelScope.launch {
            repository.userGivenConsent(true)
        }
    }

    // One-shot, so a recreated view is not handed a link tap that was already shown.
    private val _linkClickedLiveData = SingleLiveEvent<String>()
    val navigateToUrl: LiveData<String> get() = _linkClickedLiveData

    /**
     * Disclosure text made of the policy intro, a clickable policy link and the policy outro.
     */
    val disclosureText: CharSequence by lazy {
        val policyIntro = repository.policyIntro
        val clickable = repository.policyClickable
        val policyOutro = repository.policyOutro

        SpannableStringBuilder(policyIntro).apply {
            // The span covers only the clickable part; for example, an intro of length 5 and a
            // clickable part of length 6 give a span from 5 up to, but not including, 11.
            val start = policyIntro.length
            val end = start + clickable.length
            append(clickable)
            append(policyOutro)
            setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    // postValue hands the URL to the main thread, where observers of navigateToUrl
                    // receive it.
                    _linkClickedLiveData.postValue(repository.policyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.rgb(142, 84, 165)
                    ds.isUnderlineText = true
                }
            }, start, end, 0)
        }
    }


    class Factory(private val repository: DisclosurePreferenceRepository) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only DisclosureViewModel or a supertype of it is accepted; any other requested class
            // throws.
            if (modelClass.isAssignableFrom(DisclosureViewModel::class.java)) {
                return DisclosureViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }
}
