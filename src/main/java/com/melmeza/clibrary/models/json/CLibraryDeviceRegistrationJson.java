/*
 * Device registration payload that adds OS, app, phone, hardware, carrier, country and push-token
 * details to the shared base fields. Of the added fields, only phoneIdentifier can be read back,
 * through getPhoneIdentifier.
 */
package com.melmeza.clibrary.models.json;

public class CLibraryDeviceRegistrationJson extends CLibraryBaseJson {

    public CLibraryDeviceRegistrationJson(String phoneIdentifier, String osVersion, String appVersion,
                                          String appNumber, String deviceVoicemailNumber, boolean isPhoneNumberFromDevice,
                                          String phoneType, String make, String model, String carrier,
                                          String country, String pushToken) {
        // Passes 0 as the date, so unlike the push-token and check-in payloads this one carries no
        // current timestamp, and deviceStatusId stays at its default of 0.
        super(0);
        this.phoneIdentifier = phoneIdentifier;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.appNumber = appNumber;
        this.deviceVoicemailNumber = deviceVoicemailNumber;
        this.isPhoneNumberFromDevice = isPhoneNumberFromDevice;
        this.phoneType = phoneType;
        this.make = make;
        this.model = model;
        this.carrier = carrier;
        this.country = country;
        this.pushToken = pushToken;
    }

    /**
     * Every field below is copied unchanged from the constructor argument of the same name;
     * nothing here is checked or normalized.
     */
    private String phoneIdentifier;
    private String osVersion;
    private String appVersion;
    private String appNumber;
    private String deviceVoicemailNumber;
    private boolean isPhoneNumberFromDevice;
    private String phoneType;
    private String make;
    private String model;
    private String carrier;
    private String country;
    private String pushToken;

    public String getPhoneIdentifier() {
        return phoneIdentifier;
    }
}
