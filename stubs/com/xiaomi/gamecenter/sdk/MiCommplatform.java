// Stand-in for the Xiaomi game-center SDK (sign-in, billing, exit dialog), which is not rebuilt:
// sign-in gives a fresh account with a session that verifySession.php can check, billing answers
// unpaid unless a test has set the answer, and the exit dialog confirms the exit.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

public class MiCommplatform
{
    private final static String TAG = "MiCommplatform";
    private static final MiCommplatform s_instance = new MiCommplatform();
    private static int s_payResult = -18004;

    public static MiCommplatform getInstance() {
        return s_instance;
    }

    public static void Init(Context context, final OnInitProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMiSplashEnd();
            }
        });
    }

    // the answer miUniPay gives; only a test sets it
    public static void setPayResult(int code) {
        s_payResult = code;
    }

    // the session the game center issues for an account, which the agent server checks
    public static String sessionFor(String uid) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("mi-session:" + uid).getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        long uid = 1000000L + new Random().nextInt(9000000);
        listener.finishLoginProcess(0, new MiAccountInfo(uid, sessionFor(String.valueOf(uid))));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(s_payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void onMainActivityDestory() {
        Log.d(TAG, "onMainActivityDestory");
    }
}
