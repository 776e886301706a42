/*
 * Static hub between the Cocos2d-x game layer and the Android activity: it holds the current
 * activity, a list of lifecycle listeners that MainActivity replays events to, a permission check,
 * a JavaScript hook and an asynchronous form POST. checkPermission and httpSend read s_activity,
 * so they must not be called before MainActivity.onCreate has run.
 */
package com.pelsania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OpenSDK
{
    private final static String TAG = "OpenSDK";

    /**
     * Set by MainActivity.onCreate and stays null until then.
     */
    public static Activity s_activity;
    /**
     * MainActivity walks this list on every forwarded event, so registering from inside one of
     * those callbacks would throw ConcurrentModificationException; duplicates are kept and would
     * fire twice.
     */
    public static ArrayList<iActivityCallback> s_activityCallbacks = new ArrayList<>();

    public interface iHttpResultCallback {
        void procResult(String data);
    }

    public interface iActivityCallback {
        void onResume();

        void onStop();

        void onPause();

        void onRestart();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onDestroy();

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public static void addActivityCallback(iActivityCallback callback) {
        s_activityCallbacks.add(callback);
    }

    /**
     * Returns true only when the permission is already granted; otherwise it opens the system
     * prompt with request code 0 and returns false at once, without waiting for the answer, so
     * callers must check again later.
     */
    public static boolean checkPermission(String permission) {
        if (s_activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Log.d(TAG, "request permission " + permission);
        s_activity.requestPermissions(new String[]{permission}, 0);
        return false;
    }

    public static void invokeCallback(String script) {
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    // POST the form parameters off the UI thread; the system property agent.server replaces the url's scheme and host.
    public static void httpSend(final String url, final String param, final iHttpResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL target = new URL(url);
                    String server = System.getProperty("agent.server");
                    if (server != null && !server.isEmpty()) {
                        // getFile keeps path and query, so a url ending in /pay?x=1 with server
                        // value S becomes S + /pay?x=1, which means S needs its scheme and no
                        // trailing slash.
                        target = new URL(server + target.getFile());
                    }
                    HttpURLConnection conn = (HttpURLConnection) target.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(param.getBytes("UTF-8"));
                    out.close();
                    // Throws for HTTP error statuses, which lands in the catch below.
                    InputStream in = conn.getInputStream();
                    final String result = new String(in.readAllBytes(), "UTF-8");
                    in.close();
                    conn.disconnect();
                    // The callback runs only on success; on any exception it is never invoked.
                    s_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.procResult(result);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "httpSend " + url + " error: " + e);
                }
            }
        }).start();
    }
}
