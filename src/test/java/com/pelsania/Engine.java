package com.pelsania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.pelsania.legion.mi.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

// Plays the game engine's part for the tests and the example: starts the app as Android does,
// hands the plug-in its config, and waits for what the plug-in sends back.
public class Engine
{
    /**
     * All six keys are required: StartTest drops bannerId and init fails. The appKey also names
     * the token file that LoginTest reads.
     */
    public static final String CONFIG = "{\"appId\":\"2882303761517\",\"appKey\":\"5871751717\",\"bannerId\":\"b1\",\"fullId\":\"f1\",\"splashId\":\"s1\",\"videoId\":\"v1\"}";

    public static ActivityController<MainActivity> start(String config) {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The config is handed over only after the activity exists. The idle lets the posted SDK
        // init callbacks run.
        Xiaomi.initPlugin(config);
        idle();
        return app;
    }

    public static void idle() {
        // Runs every task due on the paused main looper. Callbacks posted by the SDK classes run
        // only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until done holds, for at most ten seconds
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms is about ten seconds. The sleep gives HTTP work on other threads
        // real time to finish.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The whole message must match exactly. Callers needing a prefix match filter
            // ShadowLog themselves.
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    // the window that holds an ad (the activity's own window is a DecorView)
    public static FrameLayout adWindow(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            // An exact class match skips FrameLayout subclasses such as the DecorView. The first
            // plain FrameLayout wins.
            if (view.getClass() == FrameLayout.class) {
                return (FrameLayout) view;
            }
        }
        return null;
    }

    // the script the engine was handed
    public static boolean scripted(String script) {
        return logged("Cocos2dxJavascriptJavaBridge", script);
    }
}
