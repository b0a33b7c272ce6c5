/*
 * Checks VipApiService in two ways. A registered device's VIP number update must reach the test
 * server's record for that device. A notification-delete intent must zero the static outgoing-text
 * notification count without sending any request.
 */
package com.melmeza.vip.api.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.api.VipApiHlpr;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J15: the VIP API service, for the VIP number update and the notification's dismissal. */
public class VipApiServiceTest extends AppTestCase {

    @Test
    public void vipNumberUpdateReachesMobileApi() throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        // The device is registered first so that the server holds an entry keyed by the device
        // identifier; the later check reads vipPhoneNumber from that entry.
        CLibraryApiHlpr.getInstance().getCLibraryApiRegisterDeviceAsyncTask(null, null).execute();
        waitUntil("the registration", () -> server.devices.containsKey(DeviceHlpr.getInstance().getDeviceIdentifier()));

        ((VipApiHlpr) CLibraryApiHlpr.getInstance()).updateVipNumber();
        runStartedServices(VipApiService.class);
        waitUntil("the VIP number on the server", () -> VIP_NUMBER.equals(
                server.devices.get(DeviceHlpr.getInstance().getDeviceIdentifier()).optString("vipPhoneNumber")));
    }

    @Test
    public void dismissedNotificationResetsCount() {
        // Starting from 3 makes the reset to 0 observable.
        VipApiHlpr.vipOutgoingTextNotificationCount = 3;
        Intent dismissed = new Intent(app, VipApiService.class).putExtra("INTENT_BOOL_IS_NOTIFICATION_DELETE_KEY", true);
        Robolectric.buildService(VipApiService.class, dismissed).create().startCommand(0, 1);
        waitUntil("the count to reset", () -> VipApiHlpr.vipOutgoingTextNotificationCount == 0);
        // The dismissal is handled on the device alone: the server's request list stays empty.
        assertEquals(0, server.requests.size());
    }
}
