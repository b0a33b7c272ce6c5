/*
 * Chooses the MessagesDataStore for the repository. It always returns the injected remote store,
 * and is open so that choice can be overridden.
 */
package com.melmeza.vip.data.messages.source

import com.melmeza.vip.data.messages.repository.MessagesDataStore
import com.melmeza.vip.injection.scopes.PerApplication
import javax.inject.Inject

@PerApplication
open class MessagesDataStoreFactory @Inject constructor(private val messagesRemoteDataStore: MessagesRemoteDataStore) {

    open fun retrieveRemoteDataStore(): MessagesDataStore {
        return messagesRemoteDataStore
    }
}
