/*
 * Server check-in payload holding a device status, the enabled service names and the current time
 * as the base date.
 */
package com.melmeza.clibrary.models.json;

import java.util.ArrayList;
import java.util.Calendar;

public class CLibraryServerCheckInJson extends CLibraryBaseJson {


    public CLibraryServerCheckInJson(int deviceStatusId, ArrayList<String> enabledServiceList) {
        super(deviceStatusId, Calendar.getInstance().getTimeInMillis());
        // The list is stored by reference, so later changes by the caller show up here.
        this.enabledServiceList = enabledServiceList;
    }

    private ArrayList<String> enabledServiceList;
}
