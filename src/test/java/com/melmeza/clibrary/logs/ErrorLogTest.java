/*
 * Logs an error through LogHlpr, runs the started CLibraryApiRecordErrorService and inspects what
 * the fake server received: action 5, the message under its key, the exception message, and the
 * app label made of name and version. With no active network the same logging sends nothing.
 */
package com.melmeza.clibrary.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melmeza.clibrary.api.services.CLibraryApiRecordErrorService;
import com.melmeza.vip.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

/** J15: errors the app logs reach the server's error log. */
public class ErrorLogTest extends AppTestCase {

    @Test
    public void loggedErrorIsPostedWithAppInfo() throws Exception {
        LogHlpr.getInstance().logErrorMessage("Tag", "Something failed", new IllegalStateException("broken"), true);
        runStartedServices(CLibraryApiRecordErrorService.class);
        waitUntil("the error report", () -> !server.errors.isEmpty());
        JSONObject request = server.errors.get(0).getJSONObject("request");
        assertEquals(5, request.getInt("action"));
        JSONObject error = request.getJSONObject("err");
        assertEquals("Something failed", error.getString("Error Messsage 0"));
        assertEquals("broken", error.getString("Exception"));
        assertEquals("Android - VIP (5.3.5)", error.getString("App"));
    }

    @Test
    public void offlineErrorIsNotSent() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LogHlpr.getInstance().logErrorMessage("Tag", "Something failed", null, true);
        runStartedServices(CLibraryApiRecordErrorService.class);
        // With nothing to wait for when no request is sent, a fixed 300 ms pause gives a send the
        // chance to happen before the check.
        Thread.sleep(300);
        assertTrue(server.errors.isEmpty());
    }
}
