package com.melmeza.vip.domain.vibenotifications

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.melmeza.clibrary.googleplayservices.services.CLibraryFCMRegistration

/**
 * The app's Firebase Cloud Messaging registration. Called off the main thread, so it waits for the
 * token.
 */
object FcmRegistration : CLibraryFCMRegistration() {
    override fun getPushToken(): String {
        return Tasks.await(FirebaseMessaging.getInstance().token)
    }
}
