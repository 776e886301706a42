// Stand-in for the Cocos2d-x game engine's JavaScript bridge: logs each script instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge
{
    private final static String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Only logs the script, while the Cocos2d-x bridge runs it.
     */
    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
