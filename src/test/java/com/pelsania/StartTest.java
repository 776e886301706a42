package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.pelsania.legion.mi.MainActivity;
import com.pelsania.legion.mi.MiAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startInitsAdsAndRequestsPermissions() {
        MainActivity activity = Engine.start(Engine.CONFIG).get();
        assertTrue(activity.getApplication() instanceof MiAppApplication);
        assertSame(activity, OpenSDK.s_activity);
        assertTrue(Engine.logged("MiMoNewSdk", "init appId 2882303761517, appName Legion"));
        assertTrue(Engine.logged("Xiaomi", "MimoNewSdk.init success."));
        assertTrue(Engine.logged("OpenSDK", "request permission " + Manifest.permission.READ_PHONE_STATE));
        assertTrue(Engine.logged("OpenSDK", "request permission " + Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void configMissingAKeyIsLogged() {
        Engine.start("{\"appId\":\"2882303761517\",\"appKey\":\"5871751717\"}");
        assertTrue(Engine.logged("Xiaomi", "Xiaomi initPlugin error: No value for bannerId"));
        assertEquals(0, ShadowLog.getLogsForTag("MiMoNewSdk").size());
    }
}
