/*
 * Registers itself as OpenSDK.s_activity when created and relays each lifecycle event, activity
 * result, new intent and key event to the listeners in OpenSDK.s_activityCallbacks, in the order
 * they were added.
 */
package com.pelsania.legion.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelsania.OpenSDK;

public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before any OpenSDK call that uses the activity; a later instance replaces
        // this reference.
        OpenSDK.s_activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners run before super.onDestroy, while the activity is still intact, whereas every
        // other event calls super first.
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    // every key event, ACTION_UP included, goes to the callbacks first
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
            // The first listener returning true consumes the event, so later listeners and the
            // default handling are skipped; each listener gets the event's own key code as
            // keyCode.
            if (callback.onKeyDown(event.getKeyCode(), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
