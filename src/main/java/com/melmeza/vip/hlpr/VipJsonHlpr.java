package com.melmeza.vip.hlpr;

import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.HttpHelper;
import com.melmeza.vip.models.json.VipNumberJson;
import com.melmeza.vip.models.json.VipTextJson;
import com.google.gson.Gson;

/**
 * Builds request payloads for the back end by serialising model objects with Gson.
 */
public class VipJsonHlpr
{
    /**
     * This method builds and returns the Json string for a Vip Number
     * @param vipNumber
     * @return
     */
    public static String getVipNumberJson(String vipNumber)
    {
        // Get vip number Json object
        VipNumberJson vipNumberJson = new VipNumberJson(vipNumber);

        // Get Json string from Gson
        Gson gson = new Gson();
        return gson.toJson(vipNumberJson);
    }

    /**
     * Create the query string used for sending vip and mms messages to the back end
     * @param vipNumber
     * @param callerId
     * @param messageBody
     * @param attachmentUrl
     * @return
     */
    public static String getVipTextQuery(String vipNumber, String callerId, String messageBody,
                                         String attachmentUrl)
    {
        // Get helpers
        DeviceHlpr deviceHlpr = DeviceHlpr.getInstance();
        HttpHelper httpHelper = HttpHelper.getInstance();

        // Get Json string
        VipTextJson vipTextJson;
        // Without an attachment the url field is null. Gson omits null fields by default, so the
        // key is absent from the JSON.
        if(GenHlpr.getInstance().isStrEmpty(attachmentUrl))
        {
            vipTextJson = new VipTextJson(deviceHlpr.getDeviceIdentifier(),
                    deviceHlpr.getDevicePhoneNumber(),
                    vipNumber, callerId,
                    httpHelper.getBase64EncodeQueryString(messageBody, false),
                    null);
        }
        else // Has attachment
        {
            vipTextJson = new VipTextJson(deviceHlpr.getDeviceIdentifier(),
                    deviceHlpr.getDevicePhoneNumber(),
                    vipNumber, callerId,
                    httpHelper.getBase64EncodeQueryString(messageBody, false),
                    httpHelper.getBase64EncodeQueryString(attachmentUrl, false));
        }

        // Turn Json object into string
        Gson gson = new Gson();
        String vipTextJsonStr = gson.toJson(vipTextJson);

        // Body and url are Base64-encoded inside the JSON. The whole JSON string is then encoded
        // again, this time with the flag true, and sent as the q parameter.
        return "q=" + httpHelper.getBase64EncodeQueryString(vipTextJsonStr, true);
    }
}
