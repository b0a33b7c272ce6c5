/*
 * Device push-token payload that adds the token to the base fields and stamps the current time in
 * milliseconds.
 */
package com.melmeza.clibrary.models.json;

import java.util.Calendar;

public class CLibraryDevicePushTokenJson extends CLibraryBaseJson {
    public CLibraryDevicePushTokenJson(int deviceStatusId, String pushToken) {
        super(deviceStatusId, Calendar.getInstance().getTimeInMillis());
        this.pushToken = pushToken;
    }

    private String pushToken;
}
