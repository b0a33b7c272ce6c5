package com.melmeza.clibrary.helpers;

import com.melmeza.clibrary.logs.LogHlpr;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Numbers without a + prefix are parsed using the default locale's country as the region.
 */
public class PhoneNumberFormatter {

    private static final String LOG_TAG = "PhoneNumberFormatter";

    private final DeviceHlpr mDeviceHlpr = DeviceHlpr.getInstance();
    private static PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();

    public static PhoneNumberFormatter getInstance() {
        return new PhoneNumberFormatter();
    }

    private PhoneNumberFormatter() {

    }


    /**
     * This method formats the phone number passed in to the Display format returned by the E.164 format if country code is not the same and
     * the National format if it is the same
     *
     * If strPhoneNumber length is below 5, ex 1234, then the phone number display NOT formatted.
     *
     * @param strPhoneNumber - phone number to be formatted
     * @return - formatted phone number display string
     */
    public String getPhoneNumberDisplay(String strPhoneNumber) {
        String strResultPhoneNumber = strPhoneNumber;

        // Null or empty input, four or fewer characters, or any # or * leaves the text unchanged.
        // For example, "1234" is returned as is.
        if (!GenHlpr.getInstance().isStrEmpty(strPhoneNumber) &&
                strPhoneNumber.length() > 4 &&
                !strPhoneNumber.contains("#") &&
                !strPhoneNumber.contains("*")) {
            try {
                Phonenumber.PhoneNumber devicePhoneNumber = mPhoneNumberUtil.parse(mDeviceHlpr.getDevicePhoneNumber(), Locale.getDefault().getCountry());

                Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(strPhoneNumber, Locale.getDefault().getCountry());

                // Same country code as the device number gives NATIONAL format, otherwise E164. If
                // either number fails to parse, the input is returned unchanged.
                if (devicePhoneNumber.getCountryCode() == phoneNumber.getCountryCode()) {
                    strResultPhoneNumber = mPhoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } else {
                    strResultPhoneNumber = mPhoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                }
            } catch (Exception e) {
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Could not format phone number: " + strPhoneNumber);
            }
        }

        return strResultPhoneNumber;
    }


    /**
     * This method formats the phone number passed in to the Display format returned by the E.164 format.
     */
    public String getApiPhoneNumber(String strPhoneNumber) {
        String strResultPhoneNumber = strPhoneNumber;

        // Returns E164 only when parsing succeeds and the number is possible. Otherwise the input
        // comes back unchanged.
        if (!GenHlpr.getInstance().isStrEmpty(strResultPhoneNumber)) {
            try {
                Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(strPhoneNumber, Locale.getDefault().getCountry());

                //Not adding Local Number for Tablets
                boolean isTablet = mDeviceHlpr.getIsTablet();

                if (mPhoneNumberUtil.isPossibleNumber(phoneNumber)) {
                    LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Is Possible Number: " + phoneNumber);

                    if (!isTablet) {
                        Phonenumber.PhoneNumber devicePhoneNumber = mPhoneNumberUtil.parse(mDeviceHlpr.getDevicePhoneNumber(), Locale.getDefault().getCountry());

                        int nPhoneNumberLen = mPhoneNumberUtil.getNationalSignificantNumber(phoneNumber).length();
                        int nDPhoneNumberLen = mPhoneNumberUtil.getNationalSignificantNumber(devicePhoneNumber).length();

                        long nDeviceNumber = devicePhoneNumber.getNationalNumber();

                        // Adds the device's area code to short numbers. Example: the device's
                        // national number is 5551234567 with an area code length of 3, and the
                        // input is 1234567. The result is 555 + 1234567 = 5551234567, ten digits
                        // like the device number.
                        if (nPhoneNumberLen < nDPhoneNumberLen) {
                            LogHlpr.getInstance().logDebugMessage(LOG_TAG, String.format("PhoneNumber less than Device Number: %s (%S)", phoneNumber, devicePhoneNumber));
                            int length = mPhoneNumberUtil.getLengthOfGeographicalAreaCode(devicePhoneNumber);
                            String strTempResult = String.valueOf(nDeviceNumber).substring(0, length) + strPhoneNumber;
                            phoneNumber = mPhoneNumberUtil.parse(strTempResult, Locale.getDefault().getCountry());

                            // On a length mismatch, execution falls through and the prefixed
                            // number, not the original, is formatted to E164.
                            if (mPhoneNumberUtil.getNationalSignificantNumber(phoneNumber).length() == nDPhoneNumberLen) {
                                strResultPhoneNumber = mPhoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                                return strResultPhoneNumber;
                            }
                        }
                    }


                    strResultPhoneNumber = mPhoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                    return strResultPhoneNumber;
                }
            } catch (Exception e) {
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Could not format phone number: " + strResultPhoneNumber);
            }
        }


        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "PhoneNumber NOT formatted: " + strPhoneNumber);
        return strResultPhoneNumber;
    }


    /**
     * This method check if it is a valid number format for the phone number passed in
     *
     * @param strPhoneNumber - phone number to be formatted
     * @return - true if formatted correctly for the country, false if not
     */
    public boolean isValidNumber(String strPhoneNumber) {

        try {
            Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(strPhoneNumber, Locale.getDefault().getCountry());

            // isPossibleNumber checks only the length, while isValidNumber checks the country's
            // numbering plan. A parse failure returns false.
            if (mPhoneNumberUtil.isPossibleNumber(phoneNumber)) {
                return mPhoneNumberUtil.isValidNumber(phoneNumber);
            }
        } catch (Exception e) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Could not format phone number: " + strPhoneNumber);
        }

        return false;
    }

}
