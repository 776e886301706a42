/*
 * Starts the Xiaomi game SDK when the process starts, before any activity, and records in
 * miSplashEnd when the SDK reports that its splash has ended.
 */
package com.pelsania.legion.mi;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;

public class MiAppApplication extends Application
{
    private final static String TAG = "MiAppApplication";

    public static boolean miSplashEnd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        MiCommplatform.Init(this, new OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {
                Log.d(TAG, "onMiSplashEnd");
                // Only ever set to true.
                miSplashEnd = true;
            }
        });
    }
}
