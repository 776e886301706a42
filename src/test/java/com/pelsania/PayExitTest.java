/*
 * Checks that pay results reach the engine as notifyPayEvent scripts and that malformed pay
 * requests send nothing. It also checks that logout and a back-key release end the process, that
 * stopping the activity removes the banner window, and that destroying it is passed on to
 * MiCommplatform. Process ends are read from ShadowProcess, which records the kill so the test can
 * keep running.
 */
package com.pelsania;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.pelsania.legion.mi.MainActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PayExitTest
{
    @Test
    public void payEndsInPayEvent() {
        Engine.start(Engine.CONFIG);
        Xiaomi.payForProduct("{\"Product_Id\":\"gem_60\",\"Role_Id\":\"role_1\"}");
        Engine.idle();
        // With the pay result these tests leave in MiCommplatform (-18004, restored below),
        // payment reports the cancel event.
        assertTrue(Engine.scripted("XiaomiApp.notifyPayEvent(-18004, '支付取消')"));

        // The pay result is static and shared by every test, so it is restored in finally;
        // otherwise later tests would see success.
        MiCommplatform.setPayResult(0);
        try {
            Xiaomi.payForProduct("{\"Product_Id\":\"gem_60\",\"Role_Id\":\"role_1\"}");
            Engine.idle();
            assertTrue(Engine.scripted("XiaomiApp.notifyPayEvent(0, '支付成功')"));
        } finally {
            MiCommplatform.setPayResult(-18004);
        }
    }

    @Test
    public void badJsonPaysNothing() {
        Engine.start(Engine.CONFIG);
        // The first request lacks Role_Id and the second is not JSON; neither may reach the engine
        // bridge.
        Xiaomi.payForProduct("{\"Product_Id\":\"gem_60\"}");
        Xiaomi.payForProduct("not json");
        Engine.idle();
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());
    }

    @Test
    public void logoutEndsProcess() {
        Engine.start(Engine.CONFIG);
        Xiaomi.logout();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyUpEndsProcess() {
        MainActivity activity = Engine.start(Engine.CONFIG).get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The key press alone must not end the process; only the release does.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void stopHidesBannerAndDestroyReachesGameCenter() {
        ActivityController<MainActivity> app = Engine.start(Engine.CONFIG);
        Xiaomi.showAds(0);
        Engine.idle();
        assertNotNull(Engine.adWindow(app.get()));
        // Pausing and then stopping the activity is expected to remove the banner window.
        app.pause().stop();
        assertNull(Engine.adWindow(app.get()));
        app.destroy();
        // The tag and the spelling must match the logged line exactly.
        assertTrue(Engine.logged("MiCommplatform", "onMainActivityDestory"));
    }
}
