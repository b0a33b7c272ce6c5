/*
 * Abstract push helper that passes the enable-prompt title and message up to CLibraryPushHlpr. It
 * supplies CInternalApiUpdatePushTokenAysncTask as the task that uploads a new token.
 */
package com.melmeza.clibrary.internal.googleplayservices;

import com.melmeza.clibrary.googleplayservices.CLibraryApiUpdatePushTokenAsyncTask;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;

public abstract class CInternalPushHlpr extends CLibraryPushHlpr {

    public CInternalPushHlpr(String pushEnableTitle, String pushEnableMessage) {

        super(pushEnableTitle, pushEnableMessage);
    }

    @Override
    public CLibraryApiUpdatePushTokenAsyncTask getCLibraryApiUpdatePushTokenAsyncTask() {

        // Each call creates a new task instance.
        return new CInternalApiUpdatePushTokenAysncTask();
    }
}
