/*
 * Bridges the app's script side to the Xiaomi game-center, OAuth and mediation ad SDKs through the
 * OpenSDK helper. Configuration arrives as JSON, and results go back as script strings passed to
 * OpenSDK.invokeCallback. Login reads a saved token file and either refreshes the token or starts
 * an OAuth request; the OAuth code is traded for an access token, then user info is fetched and
 * cached per user id. A second login path starts when the splash ad ends: it logs in through the
 * game-center SDK and asks the server to verify the session. Every HTTP reply reaches one shared
 * callback that branches on s_dataType, so each request method sets that field just before
 * sending. Ads are shown in WindowManager panels or the SDK's own screens, loaded interstitial and
 * reward ads are cached in static fields, and most public entry points first hop onto the UI
 * thread.
 */
package com.pelsania;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelsania.legion.mi.MiAppApplication;
import com.pelsania.legion.mi.R;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class Xiaomi
{
    private final static String TAG = "Xiaomi";

    /**
     * Both are filled by parseConfig. appId must parse as a long because reqAuth passes it to
     * Long.parseLong; appKey is used here only to name the token file.
     */
    private static String appId;
    private static String appKey;

    /**
     * Endpoint for every form-encoded request that carries a method parameter (getToken,
     * refreshToken, getUserInfo); session checks go to a separate address in reqVerifySession.
     */
    private static final String authUri = "https://agent.studio.example/agent/xiaomi/miAuth.php";
    /**
     * Used only as the OAuth redirect in reqAuth.
     */
    private static final String redirectUri = "http://agent.studio.example/agent/xiaomi/login.php";
    /**
     * Last token JSON loaded by readToken. It starts empty and keeps its earlier value when the
     * file cannot be read, so login falls back to reqAuth when no refresh_token was ever stored.
     */
    private static JSONObject s_savedToken = new JSONObject();
    /**
     * Holds the last OAuth result object received in waitAndShowFutureResult.
     */
    private static XiaomiOAuthResults results;
    /**
     * Selects how s_httpCallback parses the next reply. Each request method writes it just before
     * OpenSDK.httpSend, so only the type of the most recently sent request is remembered.
     */
    private static String s_dataType;
    /**
     * Access token and MAC key from the token endpoint; reqUserInfo sends both.
     */
    private static String s_strAccToken;
    private static String s_strMacKey;
    /**
     * Game-center user id and session from miLogin, or the id from the user-info reply; the
     * session-verification reply blanks both when it rejects the session.
     */
    private static String s_str_UID;
    private static String s_strSession;
    /**
     * Set to true only in handleUserInfo after a user-info reply is parsed; no shown code resets
     * it.
     */
    private static boolean s_isLogined;

    /**
     * User-info JSON text keyed by user id, filled by handleUserInfo and read by getUserInfo.
     */
    private static HashMap<String, String> s_mapUserInfo = new HashMap<>();

    /**
     * Shared reply handler for all HTTP requests. The token and refresh branches store the token
     * pair and pass the reply to saveToken, which continues to user info. A reply without
     * access_token restarts OAuth through reqAuth. A session reply counts as valid only when
     * errcode reads as 200; a missing errcode, any other value or unparsable JSON clears the
     * session and the user id.
     */
    private static OpenSDK.iHttpResultCallback s_httpCallback = new OpenSDK.iHttpResultCallback() {
        @Override
        public void procResult(String data) {
            if (s_dataType.equals("AccessToken")) {
                try {
                    JSONObject json = new JSONObject(data);
                    // getString on mac_key throws when access_token is present without it. That
                    // lands in the catch and ends the flow with only a log: no saveToken and no
                    // new authorization.
                    if (json.has("access_token")) {
                        s_strAccToken = json.getString("access_token");
                        s_strMacKey = json.getString("mac_key");
                        saveToken(json);
                    } else {
                        reqAuth();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "procResult AccessToken Exception");
                    e.printStackTrace();
                }
            } else if (s_dataType.equals("refreshToken")) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("access_token")) {
                        s_strAccToken = json.getString("access_token");
                        s_strMacKey = json.getString("mac_key");
                        saveToken(json);
                    } else {
                        reqAuth();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "procResult refreshToken Exception");
                    e.printStackTrace();
                }
            } else if (s_dataType.equals("reqUserInfo")) {
                handleUserInfo(data);
            } else if (s_dataType.equals("reqVerifySession")) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("errcode")) {
                        String errCode = json.getString("errcode");
                        // Android's getString coerces values to text, so a numeric 200 in the JSON
                        // matches as well as the string "200".
                        if (errCode.equals("200")) {
                            Log.d(TAG, "VerifySession OK");
                        } else {
                            Log.d(TAG, "VerifySession Fail" + errCode);
                            s_strSession = "";
                            s_str_UID = "";
                        }
                    } else {
                        s_strSession = "";
                        s_str_UID = "";
                    }
                } catch (Exception e) {
                    s_strSession = "";
                    s_str_UID = "";
                    Log.d(TAG, "procResult reqVerifySession Exception");
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "Unknown data type " + s_dataType);
            }
        }
    };

    /**
     * Entry point for plugin configuration. Parsing and SDK setup run on the UI thread: at once
     * when called from it, otherwise later.
     */
    public static void initPlugin(final String jsonStr) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseConfig(jsonStr);
            }
        });
    }

    /**
     * Expects a JSON object with appId, appKey, bannerId, fullId, splashId and videoId as strings.
     * getString throws on the first missing key, so later ids keep their old values and initAds,
     * checkPermissions and setActivityCallback are skipped. bannerPos is always reset to 4, the
     * bottom slot in updateAdView.
     */
    private static void parseConfig(String conf) {
        try {
            JSONObject json = new JSONObject(conf);
            appId = json.getString("appId");
            appKey = json.getString("appKey");
            bannerPos = 4;
            bannerId = json.getString("bannerId");
            fullId = json.getString("fullId");
            splashId = json.getString("splashId");
            rewardId = json.getString("videoId");
            initAds();
            checkPermissions();
            setActivityCallback();
        } catch (Exception e) {
            Log.e(TAG, TAG + " initPlugin error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Blanks the banner, full-screen and splash ids, so those show paths return early at their
     * empty-id checks; rewardId is left as it is.
     */
    private static void clearAds() {
        bannerId = "";
        fullId = "";
        splashId = "";
    }

    /**
     * Initialises the mediation SDK with a non-debug, non-staging config and the app's display
     * name. Success or failure is only logged, and the outcome does not gate any later ad call in
     * this class.
     */
    private static void initAds() {
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .setStaging(false).build();
        String appName = OpenSDK.s_activity.getString(R.string.app_name);
        MiMoNewSdk.init(OpenSDK.s_activity.getApplicationContext(), appId, appName, config, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "MimoNewSdk.init success.");
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "MiMoNewSdk.init failed " + code);
            }
        });
    }

    /**
     * Hooks activity lifecycle events. onStop tears down the banner window, and onDestroy tells
     * the game-center SDK the main activity is ending. A back key event with ACTION_UP starts the
     * exit flow and is reported as consumed. The other events are ignored.
     */
    private static void setActivityCallback() {
        OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
                hideBannerAd();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onDestroy() {
                MiCommplatform.getInstance().onMainActivityDestory();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    logout();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when both OpenSDK.checkPermission calls return true; evaluation stops at
     * the first false, so the location permission is not queried after a phone-state false.
     */
    private static boolean checkPermissions() {
        boolean isGranted = true;
        isGranted = isGranted && OpenSDK.checkPermission(Manifest.permission.READ_PHONE_STATE);
        isGranted = isGranted && OpenSDK.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return isGranted;
    }

    /**
     * Game-center login started after the splash ad. Code 0 stores the uid and session and asks
     * the server to verify them. Every other code leaves state unchanged and does nothing.
     */
    private static void do_autoLogin() {
        MiCommplatform.getInstance().miLogin(OpenSDK.s_activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                switch (code) {
                    case 0: {
                        s_str_UID = String.valueOf(info.getUid());
                        s_strSession = info.getSessionId();
                        reqVerifySession();
                        break;
                    }
                    case -18006:
                    case -12:
                        break;
                    case -102:
                    default:

                        break;
                }
            }
        });
    }

    /**
     * Wraps do_autoLogin so an exception thrown synchronously by miLogin is logged instead of
     * escaping the UI-thread runnable in removeContainer.
     */
    private static void autoLogin() {
        try {
            do_autoLogin();
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Reflects only the OAuth and user-info path; the game-center login in do_autoLogin does not
     * set this flag.
     */
    public static boolean isLogined() {
        return s_isLogined;
    }

    /**
     * Starts the OAuth login chain, reading the token file first. A stored non-empty refresh_token
     * goes to refreshToken; anything else (no file, an empty file, a missing or empty key) goes to
     * reqAuth. Either branch ends asynchronously in s_httpCallback, and success is reported
     * through notifyLoginEvent from handleUserInfo.
     */
    public static void login() {
        readToken();
        String refreshToken = "";
        try {
            if (s_savedToken.has("refresh_token")) {
                refreshToken = s_savedToken.getString("refresh_token");
            }
        } catch (Exception e) {
            Log.d(TAG, "get refresh_token exception");
            e.printStackTrace();
        }
        if (refreshToken.equals("")) {
            reqAuth();
        } else {
            refreshToken(refreshToken);
        }
    }

    /**
     * Asks the game-center SDK to run its exit flow. When the SDK reports code 10001 the process
     * is killed; any other code leaves the app running.
     */
    private static void doSDKLogout() {
        MiCommplatform.getInstance().miAppExit(OpenSDK.s_activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
            }
        });
    }

    /**
     * Runs the exit on the UI thread. If the SDK call throws, the process is killed anyway, so a
     * back press still ends the app.
     */
    public static void logout() {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    doSDKLogout();
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Builds a one-unit order with a fresh random UUID as the app-side order id, so repeated
     * purchases of the same product are distinct orders. cpInfo carries the role id passed in from
     * payForProduct.
     */
    private static MiBuyInfo createMiBuyInfo(String product, String cpInfo) {
        final MiBuyInfo info = new MiBuyInfo();
        info.setProductCode(product);
        info.setCount(1);
        info.setCpOrderId(UUID.randomUUID().toString());
        info.setCpUserInfo(cpInfo);
        return info;
    }

    /**
     * Expects JSON with string keys Product_Id and Role_Id; for example
     * {"Product_Id":"p1","Role_Id":"r9"} becomes an order for p1 with r9 as user info. On
     * malformed input the call returns after printing the trace, and no pay callback is sent.
     */
    public static void payForProduct(String info) {
        String productId;
        String roleId;
        try {
            JSONObject json = new JSONObject(info);
            productId = json.getString("Product_Id");
            roleId = json.getString("Role_Id");
            Log.d(TAG, "product Id: " + productId + ", roleId: " + roleId + ", " + s_str_UID);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final MiBuyInfo miBuyInfo = createMiBuyInfo(productId, roleId);
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    do_pay(miBuyInfo);
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Maps the SDK result code to a message and reports both through notifyPayEvent(code,
     * 'message'). Code 0 and three specific negative codes get fixed texts; any other code gets a
     * generic text with the number appended, so -1 yields a message ending in :-1. Locale.ENGLISH
     * keeps %d in ASCII digits whatever the device locale.
     */
    private static void do_pay(MiBuyInfo buyInfo) {
        MiCommplatform.getInstance().miUniPay(OpenSDK.s_activity, buyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                String payMsg;
                switch (code) {
                    case 0:
                        payMsg = "支付成功";
                        break;
                    case -18004:
                        payMsg = "支付取消";
                        break;
                    case -18003:
                        payMsg = "购买失败";
                        break;
                    case -18006:
                        payMsg = "正在支付中";
                        break;
                    default:
                        payMsg = "支付出错:" + code;
                        break;
                }
                OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "XiaomiApp.notifyPayEvent(%d, '%s')", code, payMsg));
            }
        });
    }

    //######################################
    // Token
    //######################################
    private static int[] getScope() {
        // A new array is built on each call, so reqAuth receives its own copy of the two scope
        // values.
        int[] scope = new int[2];
        scope[0] = 1;
        scope[1] = 3;
        return scope;
    }

    /**
     * Builds the file name from appKey, so appKey k1 gives token_k1.json, appended to the files
     * directory's absolute path. Before parseConfig has run, appKey is null and the name becomes
     * token_null.json.
     */
    private static String getTokenPath() {
        String fileName = String.format("token_%s.json", Xiaomi.appKey);
        return OpenSDK.s_activity.getFilesDir().getAbsolutePath() + fileName;
    }

    /**
     * When the reply carries refresh_token, stores it as a flat JSON object of strings and
     * continues to getUserInfo. Otherwise it writes an empty refresh_token, so the next login goes
     * to reqAuth, and calls reqAuth now. A write error also leaves hasKey false and so restarts
     * authorization.
     */
    private static void saveToken(JSONObject json) {
        String fileName = getTokenPath();
        boolean hasKey = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
            writer.beginObject();
            if (json.has("refresh_token")) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // getString coerces non-string values, so numeric fields in the reply are
                    // written back as strings.
                    String v = json.getString(k);
                    writer.name(k).value(v);
                }
                hasKey = true;
            } else {
                writer.name("refresh_token").value("");
            }
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            Log.d(TAG, "saveToken Exception");
            e.printStackTrace();
        }
        if (hasKey) {
            getUserInfo();
        } else {
            reqAuth();
        }
    }

    /**
     * Loads the whole token file into s_savedToken. An empty file yields an empty object; a
     * missing file or bad JSON is only logged and leaves the previous object in place. The bytes
     * are decoded with the platform default charset, which on Android is UTF-8 and matches the
     * writer in saveToken.
     */
    private static void readToken() {
        String fileName = getTokenPath();
        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            fileInputStream.close();
            outputStream.close();
            String content = new String(outputStream.toByteArray());
            if (content.length() > 0) {
                s_savedToken = new JSONObject(content);
            } else {
                s_savedToken = new JSONObject();
            }
        } catch (Exception e) {
            Log.d(TAG, "readToken Exception");
            e.printStackTrace();
        }
    }

    /**
     * Starts the OAuth request for an authorization code, using appId (which must be numeric or
     * Long.parseLong throws) together with the fixed redirect and scope. waitAndShowFutureResult
     * waits for the returned future in the background, and its result reaches reqAccessToken
     * through showResult.
     */
    private static void reqAuth() {
        int[] scope = getScope();
        XiaomiOAuthorize mXiaomiOAuthorize = new XiaomiOAuthorize();
        XiaomiOAuthFuture<XiaomiOAuthResults> ret = mXiaomiOAuthorize
                .setAppId(Long.parseLong(appId))
                .setRedirectUrl(Xiaomi.redirectUri)
                .setScope(scope)
                .startGetOAuthCode(OpenSDK.s_activity);
        waitAndShowFutureResult(ret);
    }

    //######################################
    // Network
    //######################################
    private static void reqAccessToken(String code) {
        // Builds the form body method=getToken&appId=...&code=..., URL-encoding each value. If
        // encoding throws, the body is reset to empty and is still sent. The AccessToken branch of
        // s_httpCallback handles the reply.
        String param = "";
        try {
            param += "method=" + URLEncoder.encode("getToken", "UTF-8");
            param += "&appId=" + URLEncoder.encode(appId, "UTF-8");
            param += "&code=" + URLEncoder.encode(code, "UTF-8");
        } catch (Exception e) {
            param = "";
            Log.d(TAG, "getAccessToken Exception");
            e.printStackTrace();
        }
        s_dataType = "AccessToken";
        OpenSDK.httpSend(Xiaomi.authUri, param, s_httpCallback);
    }

    /**
     * Same shape as reqAccessToken but with method=refreshToken and the stored refresh_token. Its
     * reply goes through the refreshToken branch, which behaves like the AccessToken one.
     */
    private static void refreshToken(String refreshToken) {
        String param = "";
        try {
            param += "method=" + URLEncoder.encode("refreshToken", "UTF-8");
            param += "&appId=" + URLEncoder.encode(appId, "UTF-8");
            param += "&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8");
        } catch (Exception e) {
            param = "";
            Log.d(TAG, "refreshToken Exception");
            e.printStackTrace();
        }
        s_dataType = "refreshToken";
        OpenSDK.httpSend(Xiaomi.authUri, param, s_httpCallback);
    }

    /**
     * Ad unit ids set by parseConfig; rewardId comes from the videoId key. A null or empty id
     * makes the matching show or preload call return early.
     */
    private static String bannerId = null;
    /**
     * Banner gravity slot for updateAdView, 0 to 6; parseConfig always sets 4, which means bottom.
     */
    private static int bannerPos = 4;
    private static String fullId = null;
    private static String splashId = null;
    private static String rewardId = null;

    /**
     * Returns the cached user JSON for the current user id, or an empty string after starting a
     * fetch. The fetched data never comes back through this call; it lands in the cache and
     * triggers notifyLoginEvent. A null s_str_UID is a valid HashMap key, so the lookup works
     * before any login.
     */
    public static String getUserInfo() {
        if (s_mapUserInfo.containsKey(s_str_UID)) {
            return s_mapUserInfo.get(s_str_UID);
        }
        reqUserInfo();
        return "";
    }

    /**
     * Sends method=getUserInfo with the access token and MAC key from the token reply. If either
     * is still null, URLEncoder.encode throws, and the body becomes empty and is sent anyway.
     */
    private static void reqUserInfo() {
        String param = "";
        try {
            param += "method=" + URLEncoder.encode("getUserInfo", "UTF-8");
            param += "&appId=" + URLEncoder.encode(appId, "UTF-8");
            param += "&access_token=" + URLEncoder.encode(s_strAccToken, "UTF-8");
            param += "&mac_key=" + URLEncoder.encode(s_strMacKey, "UTF-8");
        } catch (Exception e) {
            param = "";
            Log.d(TAG, "reqUserInfo Exception");
            e.printStackTrace();
        }
        s_dataType = "reqUserInfo";
        OpenSDK.httpSend(Xiaomi.authUri, param, s_httpCallback);

    }

    /**
     * Posts userId, appId and session, with no method field, to a separate verification endpoint.
     * The errcode in the reply decides in s_httpCallback whether the uid and session are kept.
     */
    private static void reqVerifySession() {
        String param = "";
        try {
            param += "userId=" + URLEncoder.encode(s_str_UID, "UTF-8");
            param += "&appId=" + URLEncoder.encode(appId, "UTF-8");
            param += "&session=" + URLEncoder.encode(s_strSession, "UTF-8");

        } catch (Exception e) {
            param = "";
            Log.d(TAG, "verify session Exception");
            e.printStackTrace();
        }
        s_dataType = "reqVerifySession";
        OpenSDK.httpSend("https://agent.studio.example/agent/xiaomi/verifySession.php", param, s_httpCallback);
    }

    /**
     * Turns the user-info reply into the payload cached for getUserInfo. userId is required, and
     * the server's value is used only when no game-center uid is set yet. miliaoIcon and
     * miliaoNick are required and copied to avatarUrl and nickName; if either is missing, the
     * catch aborts with no login callback. sex is random: Math.random() in [0,1) times 3 truncates
     * to 0, 1 or 2.
     */
    private static void handleUserInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String userId = json.getString("userId");
            if (TextUtils.isEmpty(s_str_UID)) {
                s_str_UID = userId;
            }

            json.put("unionid", s_str_UID);
            json.put("avatarUrl", json.getString("miliaoIcon"));
            json.put("nickName", json.getString("miliaoNick"));
            json.put("sex", (int) (Math.random() * 3));
            json.put("token", s_strSession);
            json.put("osType", "android");
            json.put("platform", "xiaomi");
            s_isLogined = true;
            s_mapUserInfo.put(s_str_UID, json.toString());
            OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "XiaomiApp.notifyLoginEvent(%d, '%s')", 0, "登录成功"));
        } catch (Exception e) {
            Log.d(TAG, "handleUserInfo Exception");
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recent OAuth wait task; each reqAuth replaces it.
     */
    private static AsyncTask<Void, Void, ?> waitResultTask;

    /**
     * Blocks on the OAuth future in doInBackground, off the UI thread, and hands the outcome to
     * showResult on the UI thread. Every outcome goes through showResult, including the waiting
     * text from onPreExecute. Only text that parses into a JSON object with a code key leads to a
     * token request, so status strings and exception texts stop there.
     */
    private static <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
        waitResultTask = new AsyncTask<Void, Void, V>() {

            Exception e;

            @Override
            protected void onPreExecute() {
                Xiaomi.showResult("waiting for Future result...");
            }

            @Override
            protected V doInBackground(Void... voids) {
                V result = null;
                try {
                    result = future.getResult();
                } catch (Exception e) {
                    // The exception is kept in the task so that onPostExecute, which runs on the
                    // UI thread, can pass its text on.
                    this.e = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults) {
                        Xiaomi.results = (XiaomiOAuthResults) result;
                    }
                    Xiaomi.showResult(result.toString());
                } else if (e != null) {
                    Xiaomi.showResult(e.toString());
                } else {
                    Xiaomi.showResult("done and ... get no result :(");
                }
            }
        };
        waitResultTask.execute();
    }

    private static void showResult(String str) {
        // Wraps the text in braces so that key:value output can parse as a JSON object. The
        // waiting text, for example, becomes {waiting for Future result...}, which yields no code
        // key whether or not it parses, so code stays empty and nothing is sent.
        str = "{" + str + "}";
        String code = "";
        try {
            JSONObject json = new JSONObject(str);
            if (json.has("code"))
                code = json.getString("code");
        } catch (Exception e) {
            Log.d(TAG, "get code exception");
            e.printStackTrace();
        }
        if (!code.equals("")) {
            reqAccessToken(code);
        }
    }


// AD Code

    private static MutableLiveData<MMFullScreenInterstitialAd> s_interstitialAd = new MutableLiveData<>();
    /**
     * Window manager fetched lazily by whichever of showSplashAd, showBannerAd or getScreenXY runs
     * first, then reused by all of them.
     */
    private static WindowManager s_wm = null;
    /**
     * Banner panel currently added to the window manager, or null when none is shown.
     */
    private static FrameLayout s_container = null;
    /**
     * Banner ad object drawing into s_container; hideBannerAd destroys it.
     */
    private static MMAdBanner s_bannerAd = null;

    /**
     * Type 1 preloads the full-screen ad and type 2 the reward ad; other types are only logged.
     * The work is posted to the UI thread, which the LiveData setValue in the full-screen path
     * requires.
     */
    public static void preloadAds(final int type) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    preloadFullScreenAd();
                } else if (type == 2) {
                    preloadRewardAd();
                } else {
                    Log.e(TAG, "Unsupported preloadAds Type : " + type);
                }
            }
        });
    }

    /**
     * Type codes: 1 full-screen, 2 reward, 0 banner, -1 splash; unknown types are only logged.
     */
    public static void showAds(final int type) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    showFullScreenAd();
                } else if (type == 2) {
                    showRewardAd();
                } else if (type == 0) {
                    showBannerAd();
                } else if (type == -1) {
                    showSplashAd();
                } else {
                    Log.e(TAG, "Unsupported showAds Type : " + type);
                }
            }
        });
    }

    /**
     * Uses the same codes as showAds, except that splash (-1) has no hide branch and is only
     * logged.
     */
    public static void hideAds(final int type) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    hideFullScreenAd();
                } else if (type == 2) {
                    hideRewardAd();
                } else if (type == 0) {
                    hideBannerAd();
                } else {
                    Log.e(TAG, "Unsupported hideAds Type : " + type);
                }
            }
        });
    }

    /**
     * Removes an overlay panel on the UI thread and drops the splash ad reference; a failed
     * removeView is printed and ignored. When autoLogin is true, the game-center login runs next,
     * so the end of the splash, by dismissal or by error, leads straight into do_autoLogin.
     */
    private static void removeContainer(final FrameLayout container, final boolean autoLogin) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (s_splashAd != null) {
                        s_splashAd = null;
                    }
                    s_wm.removeView(container);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (autoLogin) {
                    autoLogin();
                }
            }
        });
    }

// Splash Ad

    private static MMAdSplash s_splashAd = null;

    /**
     * Shows the splash in a full-screen application panel added over the activity. It returns
     * early without an id or while MiAppApplication.miSplashEnd is false, and in those cases no
     * auto login starts from here. If starting the SDK load throws, the panel is removed without
     * auto login.
     */
    private static void showSplashAd() {
        if (splashId == null || splashId.isEmpty()) {
            Log.e(TAG, "splashId is null.");
            return;
        }

        if (!MiAppApplication.miSplashEnd){
            return;
        }
        if (s_wm == null) {
            s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Activity.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps key events such as back going to the activity rather than this
        // panel.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        final FrameLayout layout = new FrameLayout(OpenSDK.s_activity);
        s_wm.addView(layout, params);
        try {
            doShowSplash(layout);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            removeContainer(layout, false);
        }
    }

    /**
     * Sizes the splash to the whole display and gives the SDK the activity plus the panel to draw
     * into. That panel must be the one added in showSplashAd, so that removeContainer can take it
     * away afterwards.
     */
    private static MMAdConfig getSplashAdConfig(FrameLayout layout) {
        Point screenSize = getScreenXY();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = screenSize.y;
        adConfig.imageWidth = screenSize.x;
        adConfig.splashAdTimeOut = 5000;
        adConfig.setSplashActivity(OpenSDK.s_activity);
        adConfig.setSplashContainer(layout);
        adConfig.sloganColor = 0;
        return adConfig;
    }

    /**
     * Creates and loads the splash. Both onAdDismissed and onError remove the panel and continue
     * to auto login; skip, show and click are only logged.
     */
    private static void doShowSplash(final FrameLayout layout) {
        MMAdConfig cfg = getSplashAdConfig(layout);
        s_splashAd = new MMAdSplash(OpenSDK.s_activity, splashId);
        s_splashAd.onCreate();
        s_splashAd.load(cfg, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdSkip() {
                Log.d(TAG, "SplashAD onAdSkip");
            }

            @Override
            public void onAdDismissed() {
                removeContainer(layout, true);
            }

            @Override
            public void onError(MMAdError mmAdError) {
                Log.e(TAG, "SplashAD onAdFailed, message: " + mmAdError.toString());
                removeContainer(layout, true);
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "SplashAD onAdShow");
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "SplashAD onAdClick");
            }
        });
    }

    // reward video ad
    private static MMRewardVideoAd s_rewardVideo = null;
    /**
     * Reward earned during the current showing. showReward resets it to 0, onAdVideoComplete or
     * onAdReward set it to 1, and it is reported on close only when non-zero.
     */
    private static int s_rewardCount = 0;

    /**
     * Drops the cached reward ad reference without calling any SDK teardown on it.
     */
    private static void hideRewardAd() {
        if (s_rewardVideo != null) {
            s_rewardVideo = null;
        }
    }

    /**
     * Requests full display size and one reward named coin. Video orientation follows the
     * activity: landscape gives horizontal, and any other orientation, including undefined, gives
     * vertical.
     */
    private static MMAdConfig getRewardVideoAdConfig()
    {
        Configuration conf = OpenSDK.s_activity.getResources().getConfiguration();
        Point screenSize = getScreenXY();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = screenSize.y;
        adConfig.imageWidth = screenSize.x;
        adConfig.rewardCount = 1;
        adConfig.rewardName = "coin";

        adConfig.setRewardVideoActivity(OpenSDK.s_activity);

        if (conf.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        }

        return adConfig;
    }

    /**
     * Attaches listeners and shows the ad. On close, notifyRewardEvent(1, 'coin') is sent only if
     * completion or reward fired first, so a skipped or early-closed video sends nothing. A play
     * error sends (-1, 'failed') at once.
     */
    private static void showReward(MMRewardVideoAd ad)
    {
        s_rewardCount = 0;
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                Log.d(TAG, "RewardAd onAdShown");
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                Log.d(TAG, "RewardAd onAdClicked");
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                Log.e(TAG, "RewardAd onAdError");
                OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "XiaomiApp.notifyRewardEvent(%d, '%s')", -1, "failed"));
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                Log.d(TAG, "RewardAd onAdVideoComplete");
                s_rewardCount = 1;
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                Log.d(TAG, "RewardAd onAdClosed");
                if (s_rewardCount != 0) {
                    OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "XiaomiApp.notifyRewardEvent(%d, '%s')", s_rewardCount, "coin"));
                }
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                Log.d(TAG, "RewardAd onAdReward");
                s_rewardCount = 1;
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                Log.d(TAG, "RewardAd onAdVideoSkipped");
            }
        });
        ad.showAd(OpenSDK.s_activity);
    }

    /**
     * Replaces any cached reward ad with a newly loaded one. A null ad or a load error writes only
     * a log and leaves the cache empty.
     */
    private static void preloadRewardAd() {
        if (TextUtils.isEmpty(rewardId)) {
            Log.e(TAG, "rewardId is null.");
            return;
        }
        hideRewardAd();
        final MMAdRewardVideo ad = new MMAdRewardVideo(OpenSDK.s_activity, rewardId);
        ad.onCreate();
        ad.load(getRewardVideoAdConfig(), new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (mmRewardVideoAd == null) {
                    Log.e(TAG, "Preload RewardAd failed to load: No Ad to Show");
                } else {
                    s_rewardVideo = mmRewardVideoAd;
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Log.e(TAG, "Preload RewardAd failed to load: " + mmAdError.errorMessage);
            }
        });
    }

    /**
     * Uses the cached ad if it exists and has not expired, and drops an expired one. Otherwise it
     * loads a new ad, caches it and shows it as soon as it arrives. A null ad or a load error is
     * reported as notifyRewardEvent(-1, 'failed').
     */
    private static void showRewardAd() {
        if (s_rewardVideo != null) {
            if (!s_rewardVideo.isExpired()) {
                showReward(s_rewardVideo);
                return;
            }
            hideRewardAd();
        }

        if (TextUtils.isEmpty(rewardId)) {
            Log.e(TAG, "rewardId is null.");
            return;
        }

        final MMAdRewardVideo ad = new MMAdRewardVideo(OpenSDK.s_activity, rewardId);
        ad.onCreate();
        ad.load(getRewardVideoAdConfig(), new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (mmRewardVideoAd == null) {
                    Log.e(TAG, "RewardAd failed to load: No Ad to Show");
                    OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "XiaomiApp.notifyRewardEvent(%d, '%s')", -1, "failed"));
                } else {
                    s_rewardVideo = mmRewardVideoAd;
                    showReward(s_rewardVideo);
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Log.e(TAG, "RewardAd failed to load: " + mmAdError.errorMessage);
                OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "XiaomiApp.notifyRewardEvent(%d, '%s')", -1, "failed"));
            }
        });
    }

    // full screen ad
    private static MMAdConfig getFullScreenAdConfig() {
        // Uses the same sizing and orientation rule as the reward config, without reward fields,
        // and sets the activity as the insert activity.
        Configuration conf = OpenSDK.s_activity.getResources().getConfiguration();
        Point screenSize = getScreenXY();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = screenSize.y;
        adConfig.imageWidth = screenSize.x;
        adConfig.setInsertActivity(OpenSDK.s_activity);
        if (conf.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        }

        return adConfig;
    }

    /**
     * Show path for full-screen ads, with s_interstitialAd as a one-slot cache. An unexpired
     * cached ad is shown directly; an expired one is destroyed and cleared, then a new ad is
     * loaded and shown on arrival. A load error stores null, so the next show loads again.
     */
    private static void do_showFullScreenAd() {
        MMFullScreenInterstitialAd cachedAd = s_interstitialAd.getValue();
        if (cachedAd != null) {
            if (!cachedAd.isExpired()) {
                showFullAd(cachedAd);
                return;
            }
            hideFullScreenAd();
        }
        if (fullId == null || fullId.isEmpty()) {
            Log.e(TAG, "fullId is null.");
            return;
        }
        MMAdConfig cfg = getFullScreenAdConfig();
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(OpenSDK.s_activity, fullId);
        interstitial.onCreate();
        interstitial.load(cfg, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "Preload fullscreen onAdLoaded: " + (mmFullScreenInterstitialAd == null ? "No Ad to show" : "Got Ad"));
                // A null ad is stored too, which leaves the cache empty for the next call.
                s_interstitialAd.setValue(mmFullScreenInterstitialAd);
                if (mmFullScreenInterstitialAd != null) {
                    showFullAd(mmFullScreenInterstitialAd);
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                Log.e(TAG, "fullscreen onAdFailed: " + mmAdError.toString());
                s_interstitialAd.setValue(null);
            }
        });
    }

    /**
     * Keeps exceptions from the SDK or LiveData calls from escaping the UI-thread runnable in
     * showAds.
     */
    private static void showFullScreenAd() {
        try {
            do_showFullScreenAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the cached ad and clears the slot; unlike hideRewardAd, this calls the SDK
     * teardown. Errors are logged, and if one is thrown before setValue the slot keeps its old
     * value.
     */
    private static void hideFullScreenAd() {
        try {
            MMFullScreenInterstitialAd cachedAd = s_interstitialAd.getValue();
            if (cachedAd != null) {
                cachedAd.onDestroy();
            }
            s_interstitialAd.setValue(null);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The listener only logs, so close and render-fail events send nothing back to the script
     * side, and full-screen ads give no completion callback.
     */
    private static void showFullAd(MMFullScreenInterstitialAd ad) {
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "fullscreen onAdShown");
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "fullscreen onAdClick");
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "fullscreen onAdVideoComplete");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "fullscreen onAdClosed");
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "fullscreen onAdVideoSkipped");
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
                Log.d(TAG, "fullscreen onAdRenderFail");
            }
        });
        ad.showAd(OpenSDK.s_activity);
    }

    /**
     * Loads into the cache without showing; a later showAds(1) picks the ad up in
     * do_showFullScreenAd if it has not expired by then.
     */
    private static void do_preloadFullScreenAd() {
        if (fullId == null || fullId.isEmpty()) {
            Log.e(TAG, "fullId is null.");
            return;
        }
        MMAdConfig cfg = getFullScreenAdConfig();
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(OpenSDK.s_activity, fullId);
        interstitial.onCreate();
        interstitial.load(cfg, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "Preload fullscreen onAdLoaded: " + (mmFullScreenInterstitialAd == null ? "No Ad to show" : "Got Ad"));
                s_interstitialAd.setValue(mmFullScreenInterstitialAd);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                Log.e(TAG, "Preload fullscreen onAdFailed: " + mmAdError.toString());
                s_interstitialAd.setValue(null);
            }
        });
    }

    /**
     * Destroys and clears any cached ad before loading, so a preload replaces the older ad rather
     * than keeping it.
     */
    private static void preloadFullScreenAd() {
        try {
            hideFullScreenAd();
            do_preloadFullScreenAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner from scratch each time. The old ad and panel are removed first, a new
     * wrap-content panel is added centred, and the SDK loads into it. When the SDK reports load or
     * show, the panel moves to bannerPos on the UI thread. Ad height is a tenth of the display, so
     * 1080 by 1920 gives 1080 by 192.
     */
    private static void showBannerAd() {
        hideBannerAd();
        if (bannerId == null || bannerId.isEmpty()) {
            Log.e(TAG, "bannerId is null.");
            return;
        }
        if (s_wm == null) {
            s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Activity.WINDOW_SERVICE);
        }
        if (s_container == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            s_container = new FrameLayout(OpenSDK.s_activity);
            s_wm.addView(s_container, params);
            // The panel is already added at this point, which updateViewLayout needs because it
            // only re-lays out views attached to this window manager.
            updateAdView(0);
        }
        try {
            s_container.removeAllViews();
            Point screenSize = getScreenXY();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = (int) (screenSize.y * 0.1);
            adConfig.imageWidth = screenSize.x;
            adConfig.setBannerContainer(s_container);
            adConfig.setBannerActivity(OpenSDK.s_activity);
            s_bannerAd = new MMAdBanner(OpenSDK.s_activity, bannerId);
            s_bannerAd.onCreate();
            s_bannerAd.loadAndShow(adConfig, new MMAdBanner.BannerAdInteractionListener() {
                @Override
                public void onAdLoad() {
                    OpenSDK.s_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAdView(bannerPos);
                        }
                    });
                }

                @Override
                public void onError(MMAdError mmAdError) {
                    Log.e(TAG, "BannerAd onAdFailed: " + mmAdError.toString());
                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdShow() {
                    OpenSDK.s_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAdView(bannerPos);
                        }
                    });
                }

                @Override
                public void onAdClicked() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-lays out the banner panel at a gravity slot: 0 centre, 1 top, 2 top-start, 3 top-end, 4
     * bottom, 5 bottom-start, 6 bottom-end. Any other value keeps the default gravity. s_container
     * must be non-null and attached to s_wm, as it is when showBannerAd calls this.
     */
    private static void updateAdView(int pos) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        switch (pos) {
            case 0:
                params.gravity = Gravity.CENTER;
                break;
            case 1:
                params.gravity = Gravity.TOP;
                break;
            case 2:
                params.gravity = Gravity.TOP | Gravity.START;
                break;
            case 3:
                params.gravity = Gravity.TOP | Gravity.END;
                break;
            case 4:
                params.gravity = Gravity.BOTTOM;
                break;
            case 5:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 6:
                params.gravity = Gravity.BOTTOM | Gravity.END;
                break;
        }
        s_wm.updateViewLayout(s_container, params);
    }

    /**
     * Does nothing when no banner or panel exists. A destroy error is logged and the reference is
     * still cleared. Then the panel's children and window are removed and the field is reset, so
     * the next showBannerAd builds a new panel.
     */
    private static void hideBannerAd() {
        if (s_bannerAd != null) {
            try {
                s_bannerAd.destroy();
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
            s_bannerAd = null;
        }
        if (s_container != null) {
            s_container.removeAllViews();
            if (s_wm != null) {
                s_wm.removeView(s_container);
            }
            s_container.destroyDrawingCache();
            s_container = null;
        }
    }

    /**
     * Returns a new Point holding the default display's size in pixels. It also initialises s_wm
     * if needed, so the config builders can call it before any panel exists.
     */
    private static Point getScreenXY() {
        if (s_wm == null) {
            s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Activity.WINDOW_SERVICE);
        }
        Display display = s_wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p;
    }
}
