/*
 * Holds a VIP phone number plus the base values given to CLibraryBaseJson: the current device
 * state as an int and the construction time in milliseconds.
 */
package com.melmeza.vip.models.json;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.models.json.CLibraryBaseJson;

import java.util.Calendar;

public class VipNumberJson extends CLibraryBaseJson {

    private String vipPhoneNumber;

    public VipNumberJson(String phoneNumber) {
        super(CLibraryAppHlpr.getInstance().getDeviceState().toInt(), Calendar.getInstance().getTimeInMillis());
        vipPhoneNumber = phoneNumber;
    }
}
