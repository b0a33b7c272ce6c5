/*
 * Version-check payload with an app version and flag, without any of the base device fields.
 */
package com.melmeza.clibrary.models.json;

public class VersionCheckJson {

    public VersionCheckJson(String appVersion, boolean isCurrentCheck) {
        this.appVersion = appVersion;
        this.isCurrentCheck = isCurrentCheck;
    }

    private String appVersion;
    private boolean isCurrentCheck;
}
