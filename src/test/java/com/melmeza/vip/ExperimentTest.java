package com.melmeza.vip;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.helpers.HttpHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExperimentTest {
    @Test
    public void server() throws Exception {
        StubServer.start();
        JSONObject r = HttpHelper.getInstance().httpPostJson("https://watson.example/mobile_app/api/v2/dial_in",
            new JSONObject("{\"request\":{\"action\":101,\"vip_number\":\"+12025550100\",\"device_number\":\"+12025550123\",\"target_number\":\"2025550199\",\"imei\":\"x\"}}"), "err");
        System.out.println("DIAL: " + r);
        System.out.println("VERSION: " + CLibraryApiHlpr.getInstance().getApiVersionCheckHlpr().getUpgradeUpdateInfo().getVersionType());
    }
}
