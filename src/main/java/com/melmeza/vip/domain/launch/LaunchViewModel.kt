/*
 * Picks the first screen at launch from the stored disclosure consent: true leads to Registration,
 * false to Disclosure. The repository's consent flow is mapped into destinations and exposed as
 * LiveData, so observers get a new destination each time the stored consent changes. The nested
 * factory lets a ViewModelProvider build this view model with its repository.
 */
package com.melmeza.vip.domain.launch

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import com.melmeza.vip.data.disclosure.DisclosurePreferenceRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LaunchViewModel(
    disclosurePreferenceRepository: DisclosurePreferenceRepository
) : ViewModel() {
    /**
     * Collecting inside flow {} relays every consent value as it arrives, and asLiveData runs the
     * collection only while the LiveData has active observers.
     */
    private val destinationFlow: Flow<LaunchDestination> = flow {
        disclosurePreferenceRepository.userConsentFlow
            .collect { emit(if (it) LaunchDestination.Registration else LaunchDestination.Disclosure) }
    }

    val destination: LiveData<LaunchDestination> = destinationFlow.asLiveData()

    class Factory(private val repository: DisclosurePreferenceRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only requests for LaunchViewModel or a supertype get past this check, which keeps
            // the unchecked cast below sound.
            if (!modelClass.isAssignableFrom(LaunchViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return LaunchViewModel(repository) as T
        }
    }
}
