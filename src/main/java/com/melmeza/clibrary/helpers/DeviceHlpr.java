/*
 * Collects device identity details for the library (phone number and its source, phone type,
 * carrier, voicemail number and several identifiers) through one lazily created shared instance.
 * Each getter computes its value on first use from encrypted preferences, TelephonyManager or
 * Build fields, then caches it in a field until clearDevicePhoneNumber resets the caches. The
 * phone number lookup prefers a number already stored, then either an app-supplied number or the
 * SIM line number depending on two preference switches. It falls back to sentinel strings such as
 * TABLET_DEVICE or a NO-PHONE-PERMISSION marker that the boolean checks compare against. Storing a
 * number also records which source supplied it and notifies registered change listeners.
 */
package com.melmeza.clibrary.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.clibrary.widgets.prefs.DevicePhoneNumberEditTextPref;
import com.melmeza.clibrary.widgets.prefs.DisableDevicePhoneLookupPref;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class DeviceHlpr {

    /////////////////////////////////////////////////////////////////////////////////////////
    ///                                CONSTANTS                                          ///
    /////////////////////////////////////////////////////////////////////////////////////////

    private static final String LOG_TAG = "DeviceHlpr";
    /**
     * Fallback carrier name, also embedded in the no-permission carrier value.
     */
    public static final String UNKNOWN_CARRIER = "Unknown Carrier";
    /**
     * Encrypted-preference key holding the stored phone number; getDeviceNumber treats an empty
     * value as no stored number.
     */
    public static final String PREF_ENC_DEVICE_PHONE_NUMBER_KEY = "PREF_ENC_DEVICE_PHONE_NUMBER_KEY";
    private static final String PREF_ENC_DEVICE_AUTH_IDENTIFIER_KEY = "PREF_ENC_DEVICE_AUTH_IDENTIFIER_KEY";
    /**
     * setNumberFromType writes these three flags together, so the Device, Sms and User cases each
     * leave exactly one set to true.
     */
    private static final String PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY = "PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY";
    private static final String PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY = "PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY";
    private static final String PREF_ENC_DEVICE_IS_NUMBER_FROM_SMS_BOOL_KEY = "PREF_ENC_DEVICE_IS_NUMBER_FROM_SMS_BOOL_KEY";
    /**
     * Sentinel phone-number value that getIsDeviceNumberValid, getDeviceNumberFromType and
     * checkHasPhoneService compare against.
     */
    private static final String NO_PHONE_SERVICE = "NO_PHONE_SERVICE";
    public static final String NO_VOICE_MAIL_NUMBER = "NO_VOICE_MAIL_NUMBER";
    /**
     * Sentinel phone-number value returned when the device lacks the telephony feature or the
     * telephony service.
     */
    private static final String TABLET_DEVICE = "TABLET_DEVICE";


    private static final String NO_PHONE_PERMISSION = "NO-PHONE-PERMISSION";
    /**
     * Prefix marker for values read without phone permission; for example, formatting "Unknown
     * Carrier" gives "NO-PHONE-PERMISSION-Unknown Carrier".
     */
    private static final String NO_PHONE_PERMISSION_FORMAT = NO_PHONE_PERMISSION + "-%s";
    /**
     * Resolves to "NO-PHONE-PERMISSION-TABLET_DEVICE"; getDevicePhoneNumber treats this cached
     * value as retryable.
     */
    private static final String NO_PHONE_PERMISSION_TABLET = String.format(NO_PHONE_PERMISSION_FORMAT, TABLET_DEVICE);

    /////////////////////////////////////////////////////////////////////////////////////////
    ///                                ENUMS                                              ///
    /////////////////////////////////////////////////////////////////////////////////////////

    public enum NumberFromType {
        /**
         * Unknown is the default when no stored source flag matches.
         */
        Unknown,
        Device,
        Sms,
        User
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    ///                               INTERFACES                                          ///
    /////////////////////////////////////////////////////////////////////////////////////////

    public interface DevicePhoneNumberChangeListener {
        /**
         * Called after a number is stored, with the source it was recorded under, including
         * Unknown when the number is cleared.
         */
        public void onChanged(NumberFromType numberFromType);
    }

    public interface DevicePhoneNumberListener {
        /**
         * Supplied by the app; handleNoPhoneService asks it for a number, and a null return means
         * nothing is stored.
         */
        public String getDevicePhoneNumber();
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    ///                               MEMBER VARIABLES                                    ///
    /////////////////////////////////////////////////////////////////////////////////////////

    private static DeviceHlpr mDeviceHlpr = null;
    /**
     * Cached lookup results, where null means not yet computed; clearDevicePhoneNumber sets all of
     * them except mAuthIdentifier back to null.
     */
    private String mDeviceNumber = null;
    private String mAuthIdentifier = null;
    private String mPhoneIdentifier = null;
    private String mDeviceIdentifier = null;
    private String mDeviceVoicemailNumber = null;
    private String mCarrier = null;
    private NumberFromType mDeviceNumberFromType = null;
    private String mPhoneType;

    /**
     * Listeners are kept in registration order, duplicates included, and each entry is notified
     * once per change.
     */
    private ArrayList<DevicePhoneNumberChangeListener> mDevicePhoneNumberChangeListenerList = null;

    private DeviceHlpr() {
        mDeviceNumber = null;
        mAuthIdentifier = null;
        mPhoneIdentifier = null;
        mDeviceIdentifier = null;
        mDeviceVoicemailNumber = null;
        mCarrier = null;
        mDeviceNumberFromType = null;
        mPhoneType = null;

        mDevicePhoneNumberChangeListenerList = new ArrayList<>();
    }

    public void addDevicePhoneNumberChangeListener(DevicePhoneNumberChangeListener listener) {
        mDevicePhoneNumberChangeListenerList.add(listener);
    }

    public void removeDevicePhoneNumberChangeListener(DevicePhoneNumberChangeListener listener) {
        // Removes one occurrence only, since ArrayList.remove drops the first equal element.
        mDevicePhoneNumberChangeListenerList.remove(listener);
    }

    /**
     * Creates the shared instance on the first call; later calls return it, so all cached fields
     * are shared by every caller.
     */
    public static DeviceHlpr getInstance() {
        if (mDeviceHlpr == null) {
            mDeviceHlpr = new DeviceHlpr();
        }

        return mDeviceHlpr;
    }

    /**
     * True only for the exact TABLET_DEVICE sentinel; the no-permission tablet marker does not
     * count.
     */
    public boolean getIsTablet() {
        String mobileNumber = getDevicePhoneNumber();

        if (mobileNumber.equals(TABLET_DEVICE)) {
            return true;
        }

        return false;
    }

    public boolean getIsDevicePhoneNumberFromDevice() {
        NumberFromType type = getDeviceNumberFromType();
        if (type == NumberFromType.Device) {
            return true;
        }

        return false;
    }

    public boolean getIsDeviceNumberValid() {
        String mobileNumber = getDevicePhoneNumber();
        GenHlpr genHlpr = GenHlpr.getInstance();

        // Sentinel values are rejected before the formatter sees them, since they are not phone
        // numbers.
        if (genHlpr.isStrEmpty(mobileNumber) || mobileNumber.equals(NO_PHONE_SERVICE) || mobileNumber.equals(TABLET_DEVICE)) {
            return false;
        }

        PhoneNumberFormatter formatter = PhoneNumberFormatter.getInstance();
        return formatter.isValidNumber(mobileNumber);
    }

    /**
     * Persists the number and its source flags, then notifies listeners in order. It does not
     * touch mDeviceNumber or mDeviceNumberFromType, so the cached getters may keep returning
     * earlier values until clearDevicePhoneNumber resets them. Listeners must not add or remove
     * listeners inside onChanged, because the for-each loop would then throw
     * ConcurrentModificationException.
     */
    public void setStoredDeviceNumber(NumberFromType numberFromType, String phoneNumber) {
        PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();
        prefsHlpr.putEncPrefsStr(PREF_ENC_DEVICE_PHONE_NUMBER_KEY, phoneNumber);

        setNumberFromType(numberFromType);

        for (DevicePhoneNumberChangeListener listener : mDevicePhoneNumberChangeListenerList) {
            listener.onChanged(numberFromType);
        }
    }

    public String getStoredDeviceNumber() {
        PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();
        // An empty stored string is returned as is; only null falls through to a full lookup.
        String phoneNumber = prefsHlpr.getEncPrefsStr(PREF_ENC_DEVICE_PHONE_NUMBER_KEY);

        if (phoneNumber != null) {
            return phoneNumber;
        }

        return getDeviceNumber();
    }

    private void setNumberFromType(NumberFromType numberFromType) {
        PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();

        // A null type throws NullPointerException here, after the number has already been saved
        // and before any listener runs.
        switch (numberFromType) {
            case Device:
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY, true);
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY, false);
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_SMS_BOOL_KEY, false);
                break;
            case Sms:
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY, false);
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY, false);
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_SMS_BOOL_KEY, true);
                break;
            case User:
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY, false);
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY, true);
                prefsHlpr.putEncPrefsBool(PREF_ENC_DEVICE_IS_NUMBER_FROM_SMS_BOOL_KEY, false);
                break;
            default:
                // Unknown, and any other value, clears the three flags by writing empty strings
                // under the same keys.
                prefsHlpr.putEncPrefsStr(PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY, "");
                prefsHlpr.putEncPrefsStr(PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY, "");
                prefsHlpr.putEncPrefsStr(PREF_ENC_DEVICE_IS_NUMBER_FROM_SMS_BOOL_KEY, "");
                break;
        }
    }

    /**
     * The result is cached on the first call, so granting phone permission later changes nothing
     * until clearDevicePhoneNumber resets it.
     */
    public String getPhoneType() {
        if (mPhoneType == null) {
            // Kept when telephony is missing or when the type is not one of the four mapped
            // constants.
            mPhoneType = "UNKOWN";

            if (CLibraryAppHlpr.getInstance().getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                TelephonyManager telephonyManager = (TelephonyManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (PermissionHlpr.checkHasPhonePermission()) {
                        switch (telephonyManager.getPhoneType()) {
                            case TelephonyManager.PHONE_TYPE_NONE:
                                mPhoneType = "NONE";
                                break;

                            case TelephonyManager.PHONE_TYPE_CDMA:
                                mPhoneType = "CDMA";
                                break;

                            case TelephonyManager.PHONE_TYPE_GSM:
                                mPhoneType = "GSM";
                                break;

                            case TelephonyManager.PHONE_TYPE_SIP:
                                mPhoneType = "SIP";
                                break;

                        }
                    } else {
                        // Without permission the value becomes "NO-PHONE-PERMISSION-UNKOWN".
                        mPhoneType = String.format(NO_PHONE_PERMISSION_FORMAT, mPhoneType);
                    }
                }
            }
        }
        return mPhoneType;
    }

    /**
     * Generates a random UUID once, persists it in encrypted preferences and reuses it;
     * clearDevicePhoneNumber leaves it in place.
     */
    public String getAuthIdentifier() {
        if (mAuthIdentifier == null) {
            PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();
            String authIdentifier = prefsHlpr.getEncPrefsStr(PREF_ENC_DEVICE_AUTH_IDENTIFIER_KEY);

            // An empty or missing stored value is treated as never generated.
            if (GenHlpr.getInstance().isStrEmpty(authIdentifier)) {
                authIdentifier = UUID.randomUUID().toString();
                prefsHlpr.putEncPrefsStr(PREF_ENC_DEVICE_AUTH_IDENTIFIER_KEY, authIdentifier);
            }

            mAuthIdentifier = authIdentifier;
        }

        return mAuthIdentifier;
    }

    /**
     * Always the no-permission marker followed by the build-derived digits, for example
     * "NO-PHONE-PERMISSION-35" plus thirteen digits.
     */
    public String getPhoneIdentifier() {
        if (mPhoneIdentifier == null) {
            mPhoneIdentifier = String.format(NO_PHONE_PERMISSION_FORMAT, makeDeviceIdentifier());
        }

        return mPhoneIdentifier;
    }

    /**
     * With telephony, the value carries the no-permission marker; without it, the bare
     * build-derived digits are used. A cached marked value is replaced only by a new attempt that
     * is non-null and unmarked.
     */
    public String getDeviceIdentifier() {
        if (mDeviceIdentifier == null) {
            mDeviceIdentifier = attemptToGetDeviceIdentifier();
            if (mDeviceIdentifier == null) {
                mDeviceIdentifier = makeDeviceIdentifier();
            }
        } else if (mDeviceIdentifier.contains(NO_PHONE_PERMISSION)) {
            String newId = attemptToGetDeviceIdentifier();
            if ((newId != null) && !newId.contains(NO_PHONE_PERMISSION)) {
                mDeviceIdentifier = newId;
            }
        }

        return mDeviceIdentifier;
    }

    /**
     * Returns null when the telephony feature or service is absent, which makes
     * getDeviceIdentifier fall back to the unmarked digits.
     */
    private String attemptToGetDeviceIdentifier() {
        if (CLibraryAppHlpr.getInstance().getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            TelephonyManager telephonyManager = (TelephonyManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return String.format(NO_PHONE_PERMISSION_FORMAT, makeDeviceIdentifier());
            }
        }

        return null;
    }

    /**
     * Builds a 15-character string: "35" followed by 13 digits, each the last decimal digit of a
     * Build field's length or of the ABI count. For example, BRAND "google" (length 6) gives 6,
     * and a 12-character MODEL gives 2. The result depends only on these Build values, so it is
     * the same on every call.
     */
    private String makeDeviceIdentifier() {
        StringBuilder builder = new StringBuilder();
        builder.append("35");
        builder.append(Build.BOARD.length() % 10);
        builder.append(Build.BRAND.length() % 10);
        builder.append(Build.SUPPORTED_ABIS.length % 10);
        builder.append(Build.DEVICE.length() % 10);
        builder.append(Build.DISPLAY.length() % 10);
        builder.append(Build.HOST.length() % 10);
        builder.append(Build.ID.length() % 10);
        builder.append(Build.MANUFACTURER.length() % 10);
        builder.append(Build.MODEL.length() % 10);


        builder.append(Build.PRODUCT.length() % 10);
        builder.append(Build.TAGS.length() % 10);
        builder.append(Build.TYPE.length() % 10);
        builder.append(Build.USER.length() % 10);

        return builder.toString();
    }

    public void clearDevicePhoneNumber() {
        PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();
        // Both writes store the empty number; setStoredDeviceNumber also resets the source flags
        // through the Unknown case and notifies listeners with Unknown.
        prefsHlpr.putEncPrefsStr(PREF_ENC_DEVICE_PHONE_NUMBER_KEY, "");
        // Listeners run before the caches below are reset, so a listener reading getters during
        // onChanged still sees the old cached values.
        setStoredDeviceNumber(NumberFromType.Unknown, "");

        mDeviceNumber = null;
        mDeviceNumberFromType = null;
        mPhoneIdentifier = null;
        mDeviceIdentifier = null;
        mDeviceVoicemailNumber = null;
        mCarrier = null;
        mPhoneType = null;
    }

    /**
     * Cached after the first call. The source stays Unknown for the sentinel numbers; otherwise
     * the Device flag is checked before the User flag. The Sms flag is not read, so a number
     * stored from Sms reports Unknown.
     */
    public NumberFromType getDeviceNumberFromType() {
        if (mDeviceNumberFromType == null) {
            mDeviceNumberFromType = NumberFromType.Unknown;
            // This may run the full number lookup, which can itself store a number and set its
            // flags first.
            String phoneNumber = getDevicePhoneNumber();

            if ((phoneNumber.equals(NO_PHONE_SERVICE) == false) && (phoneNumber.equals(TABLET_DEVICE) == false)) {
                PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();

                if (prefsHlpr.getEncBoolPrefs(PREF_ENC_DEVICE_IS_NUMBER_FROM_DEVICE_BOOL_KEY)) {
                    mDeviceNumberFromType = NumberFromType.Device;
                } else if (prefsHlpr.getEncBoolPrefs(PREF_ENC_DEVICE_IS_NUMBER_FROM_USER_BOOL_KEY)) {
                    mDeviceNumberFromType = NumberFromType.User;
                }
            }
        }
        return mDeviceNumberFromType;
    }

    /**
     * Caches the lookup, but retries while the cached value is the no-permission tablet marker, so
     * a permission granted later takes effect. Any other result, including an empty string, stays
     * cached.
     */
    public String getDevicePhoneNumber() {
        if (mDeviceNumber == null) {
            mDeviceNumber = getDeviceNumber();
        } else if (mDeviceNumber.equals(NO_PHONE_PERMISSION_TABLET)) {
            mDeviceNumber = getDeviceNumber();
        }
        return mDeviceNumber;
    }

    /**
     * Order: a non-empty stored number wins; otherwise it uses the app-supplied number when the
     * debug lookup switch or the edit-text feature is on, or else the SIM line number. Only a real
     * line number is formatted and stored as Device. An empty line number returns "" and a missing
     * permission returns the tablet marker, and neither is stored.
     */
    private String getDeviceNumber() {
        PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();
        String devicePhoneNumber = prefsHlpr.getEncPrefsStr(PREF_ENC_DEVICE_PHONE_NUMBER_KEY);
        GenHlpr genHlpr = GenHlpr.getInstance();

        if (genHlpr.isStrEmpty(devicePhoneNumber)) {
            if (DisableDevicePhoneLookupPref.getDebugDisableDevicePhoneLookup() || DevicePhoneNumberEditTextPref.getIsShowFeature()) {
                devicePhoneNumber = handleNoPhoneService();
            } else {
                if (CLibraryAppHlpr.getInstance().getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    TelephonyManager telephonyManager = (TelephonyManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        if (PermissionHlpr.checkHasPhonePermission()) {
                            String phoneNumber = telephonyManager.getLine1Number();

                            // Treats the literal text "null" the same as an empty result.
                            if (genHlpr.isStrEmpty(phoneNumber) == false && phoneNumber.equals("null") == false) {
                                String tempNumber = formatDevicePhoneNumber(phoneNumber);
                                setStoredDeviceNumber(NumberFromType.Device, tempNumber);
                                return tempNumber;
                            }

                            return "";
                        }

                        return NO_PHONE_PERMISSION_TABLET;
                    }
                }

                // no telephony feature or no telephony service
                devicePhoneNumber = TABLET_DEVICE;
            }
        }

        return devicePhoneNumber;
    }

    /**
     * Parses with the default locale's country as the region for numbers without a plus prefix,
     * and returns E.164 when the number is possible. For example, region "US" and "(650) 253-0000"
     * give "+16502530000". Empty, unparseable or impossible input is returned unchanged, and a
     * parse failure is only logged.
     */
    public String formatDevicePhoneNumber(String phoneNumber) {
        if (GenHlpr.getInstance().isStrEmpty(phoneNumber) == false) {
            try {
                final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                final Phonenumber.PhoneNumber phoneNumberObj = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
                if (phoneNumberUtil.isPossibleNumber(phoneNumberObj)) {
                    return phoneNumberUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.E164);
                }
            } catch (Exception e) {
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Could not format device phone number: " + phoneNumber);
            }
        }
        return phoneNumber;
    }

    /**
     * Checks if device has phone service for incoming/outgoing calls
     *
     * @return true if the phone service is available; false otherwise
     */
    public boolean checkHasPhoneService() {
        // Only the NO_PHONE_SERVICE sentinel reports false; tablet and no-permission values count
        // as having service.
        String devicePhone = getDevicePhoneNumber();

        if (devicePhone.equals(NO_PHONE_SERVICE)) {
            return false;
        }

        return true;
    }

    /**
     * Asks the app's DevicePhoneNumberListener for a number. A non-null answer is formatted,
     * stored with source User and returned; otherwise "" is returned and nothing is stored.
     */
    private String handleNoPhoneService() {
        GenHlpr genHlpr = GenHlpr.getInstance();
        String phoneNumberStr = null;
        String devicePhoneNumber = "";
        NumberFromType numberFromType = NumberFromType.Unknown;

        if (genHlpr.isStrEmpty(phoneNumberStr)) {
            DevicePhoneNumberListener listener = CLibraryAppHlpr.getInstance().getApp().getDevicePhoneNumberListener();

            if (listener != null) {
                phoneNumberStr = listener.getDevicePhoneNumber();
                numberFromType = NumberFromType.User;
            }
        } else {
            numberFromType = NumberFromType.Sms;
        }

        if (phoneNumberStr != null) {
            devicePhoneNumber = formatDevicePhoneNumber(phoneNumberStr);
            setStoredDeviceNumber(numberFromType, devicePhoneNumber);
        }

        return devicePhoneNumber;
    }

    /**
     * Cached on the first call. It defaults to NO_VOICE_MAIL_NUMBER when telephony is absent or
     * the reported value is empty or "null", and becomes
     * "NO-PHONE-PERMISSION-NO_VOICE_MAIL_NUMBER" without permission.
     */
    public String getDeviceVoicemailNumber() {
        if (mDeviceVoicemailNumber == null) {
            mDeviceVoicemailNumber = NO_VOICE_MAIL_NUMBER;
            if (CLibraryAppHlpr.getInstance().getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                TelephonyManager telephonyManager = (TelephonyManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (PermissionHlpr.checkHasPhonePermission()) {
                        String voiceMail = telephonyManager.getVoiceMailNumber();
                        GenHlpr genHlpr = GenHlpr.getInstance();
                        if ((genHlpr.isStrEmpty(voiceMail) == false) && (voiceMail.equals("null") == false)) {
                            mDeviceVoicemailNumber = voiceMail;
                        }
                    } else {
                        mDeviceVoicemailNumber = String.format(NO_PHONE_PERMISSION_FORMAT, NO_VOICE_MAIL_NUMBER);
                    }
                }
            }
        }

        return mDeviceVoicemailNumber;
    }

    /**
     * Follows the same pattern as the voicemail getter: UNKNOWN_CARRIER by default, the network
     * operator name when permitted and non-empty, and the marked "NO-PHONE-PERMISSION-Unknown
     * Carrier" without permission.
     */
    public String getCarrier() {
        if (mCarrier == null) {
            mCarrier = UNKNOWN_CARRIER;
            if (CLibraryAppHlpr.getInstance().getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                TelephonyManager manager = (TelephonyManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    if (PermissionHlpr.checkHasPhonePermission()) {
                        String carrier = manager.getNetworkOperatorName();
                        GenHlpr genHlpr = GenHlpr.getInstance();
                        if ((genHlpr.isStrEmpty(carrier) == false) && (carrier.equals("null") == false)) {
                            mCarrier = carrier;
                        }
                    } else {
                        mCarrier = String.format(NO_PHONE_PERMISSION_FORMAT, UNKNOWN_CARRIER);
                    }
                }
            }
        }

        return mCarrier;
    }
}
