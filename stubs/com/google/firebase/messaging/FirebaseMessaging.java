// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): Google's push
// service and the project configuration it needs can't be had here. Like the real one, it gives
// this app instance one registration token, made the first time it is asked for.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String mToken;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(mToken);
    }
}
