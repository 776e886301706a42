/*
 * Drives the plug-in's ad calls by type code and checks the results through Robolectric: windows
 * added to the activity's window manager, lines logged under the "Xiaomi" tag, and scripts logged
 * under the JavaScript bridge tag. In these tests, type -1 is the splash, 0 the banner, 1 the
 * full-screen ad and 2 the reward video. Ad loads and shows are posted to the main looper, so each
 * test calls Engine.idle after an ad call and before reading its effect.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelsania.agent.AgentServer;
import com.pelsania.legion.mi.MainActivity;
import com.pelsania.legion.mi.MiAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    @Test
    public void bannerShowsAtBottomAndHides() {
        MainActivity activity = Engine.start(Engine.CONFIG).get();
        // The banner's loadAndShow posts its work, so the ad image is only added once the next
        // idle drains the looper.
        Xiaomi.showAds(0);
        Engine.idle();
        // Engine.adWindow returns the first plain FrameLayout among the window manager's views,
        // which is the banner's window.
        FrameLayout banner = Engine.adWindow(activity);
        // The single child is the ad image that loadAndShow put into the banner container.
        assertEquals(1, banner.getChildCount());
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
        Xiaomi.hideAds(0);
        Engine.idle();
        assertNull(Engine.adWindow(activity));
    }

    @Test
    public void preloadedFullScreenAdIsShown() {
        Engine.start(Engine.CONFIG);
        Xiaomi.preloadAds(1);
        Engine.idle();
        Xiaomi.showAds(1);
        Engine.idle();
        // Exactly one "Got Ad" load line proves that showAds(1) reused the preloaded ad instead of
        // loading a second one.
        assertEquals(1, ShadowLog.getLogsForTag("Xiaomi").stream().filter(i -> i.msg.startsWith("Preload fullscreen onAdLoaded: Got Ad")).count());
        // Show posts shown, complete and closed in one task, so after a single idle both the shown
        // and closed lines are present.
        assertTrue(Engine.logged("Xiaomi", "fullscreen onAdShown"));
        assertTrue(Engine.logged("Xiaomi", "fullscreen onAdClosed"));
        Xiaomi.hideAds(1);
    }

    @Test
    public void rewardVideoGivesCoin() {
        Engine.start(Engine.CONFIG);
        Xiaomi.preloadAds(2);
        Engine.idle();
        Xiaomi.showAds(2);
        Engine.idle();
        // Engine.scripted compares whole log messages, so the script must match character for
        // character, spaces and quotes included.
        assertTrue(Engine.scripted("XiaomiApp.notifyRewardEvent(1, 'coin')"));
    }

    @Test
    public void splashShowsThenGameCenterSessionIsVerified() throws Exception {
        // Port 0 lets the system pick a free port, and the property sends session checks to this
        // local server.
        AgentServer agent = new AgentServer(0);
        System.setProperty("agent.server", agent.url());
        try {
            MainActivity activity = Engine.start(Engine.CONFIG).get();
            Xiaomi.showAds(-1);
            // No idle runs before this line, so the splash window must already exist when
            // showAds(-1) returns.
            FrameLayout splash = Engine.adWindow(activity);
            assertEquals(WindowManager.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
            // Session verification waits on an HTTP answer, which one idle does not cover, so the
            // test polls for up to ten seconds.
            assertTrue(Engine.await(() -> Engine.logged("Xiaomi", "VerifySession OK")));
            assertTrue(Engine.logged("Xiaomi", "SplashAD onAdShow"));
            assertEquals(1, splash.getChildCount());
            // The splash view still holds its one ad child, but its window is already gone from
            // the window manager.
            assertNull(Engine.adWindow(activity));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            agent.stop();
        }
    }

    @Test
    public void unsupportedTypeAndEarlySplashDoNothing() {
        MainActivity activity = Engine.start(Engine.CONFIG).get();
        Xiaomi.showAds(3);
        Xiaomi.preloadAds(0);
        Xiaomi.hideAds(-1);
        // With miSplashEnd false, showAds(-1) is expected to add no window and hand no script to
        // the engine.
        MiAppApplication.miSplashEnd = false;
        Xiaomi.showAds(-1);
        Engine.idle();
        assertTrue(Engine.logged("Xiaomi", "Unsupported showAds Type : 3"));
        assertTrue(Engine.logged("Xiaomi", "Unsupported preloadAds Type : 0"));
        assertTrue(Engine.logged("Xiaomi", "Unsupported hideAds Type : -1"));
        assertNull(Engine.adWindow(activity));
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());
    }
}
