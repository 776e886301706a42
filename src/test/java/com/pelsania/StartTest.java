/*
 * Checks startup. The activity runs in MiAppApplication and becomes OpenSDK.s_activity, and the ad
 * SDK is initialised with the config's appId and the app name. Permissions are requested one at a
 * time: phone state first, then fine location once phone state is granted. A config missing a key
 * is expected to log the org.json error and skip ad SDK init.
 */
package com.pelsania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelsania.legion.mi.MainActivity;
import com.pelsania.legion.mi.MiAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedPhoneStateThenLocationIsRequested() {
        // The grant must happen before start, because the permission request is made during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Engine.start(Engine.CONFIG).get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void configMissingAKeyIsLogged() {
        Engine.start("{\"appId\":\"2882303761517\",\"appKey\":\"5871751717\"}");
        // "No value for bannerId" is org.json's message for a missing key, passed through into the
        // plug-in's error line.
        assertTrue(Engine.logged("Xiaomi", "Xiaomi initPlugin error: No value for bannerId"));
        // The ad SDK logs first thing in init, so no MiMoNewSdk line means init was never called.
        assertEquals(0, ShadowLog.getLogsForTag("MiMoNewSdk").size());
    }
}
