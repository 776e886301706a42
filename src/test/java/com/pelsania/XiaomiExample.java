/*
 * Runs one whole session in a fixed order, printing results instead of asserting: splash and
 * session check, login, pay, banner, full-screen and reward video ads, then logout. It polls with
 * Engine.await where an answer comes over HTTP, and calls Engine.idle where the work is only
 * posted to the main looper.
 */
package com.pelsania;

import android.os.Process;

import com.pelsania.agent.AgentServer;
import com.pelsania.legion.mi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// The start (README): launches the app under Robolectric as Android does, then plays the game
// engine's part, printing the log with every script the engine receives.
// mvn -q test -Dtest=XiaomiExample
@RunWith(RobolectricTestRunner.class)
public class XiaomiExample
{
    @Test
    public void run() throws Exception {
        // Set before start so that startup and ad SDK init lines are printed too.
        ShadowLog.stream = System.out;
        AgentServer agent = new AgentServer(0);
        System.setProperty("agent.server", agent.url());

        MainActivity activity = Engine.start(Engine.CONFIG).get();
        Xiaomi.showAds(-1);
        // The await results are ignored, so a timeout still lets the run continue.
        Engine.await(() -> Engine.logged("Xiaomi", "VerifySession OK"));

        Xiaomi.login();
        Engine.await(() -> Xiaomi.isLogined());
        System.out.println("isLogined: " + Xiaomi.isLogined());
        System.out.println("getUserInfo: " + Xiaomi.getUserInfo());

        // The pay event is posted, and the idle after showAds delivers it.
        Xiaomi.payForProduct("{\"Product_Id\":\"gem_60\",\"Role_Id\":\"role_1\"}");
        Xiaomi.showAds(0);
        Engine.idle();
        System.out.println("banner shown: " + (Engine.adWindow(activity) != null));
        Xiaomi.hideAds(0);
        // Type 1 is the full-screen ad and type 2 the reward video; each is preloaded and drained
        // before it is shown.
        for (int type = 1; type <= 2; type++) {
            Xiaomi.preloadAds(type);
            Engine.idle();
            Xiaomi.showAds(type);
            Engine.idle();
            Xiaomi.hideAds(type);
        }

        Xiaomi.logout();
        // ShadowProcess records the kill instead of ending the JVM, so this line still prints.
        System.out.println("process ended: " + ShadowProcess.wasKilled(Process.myPid()));
        agent.stop();
    }
}
