/*
 * Tests login against a local AgentServer, which each test starts on a free port and names in the
 * agent.server property before the app starts; it is stopped after each test. The first test logs
 * in and checks the user info built from the agent's profile. It then logs in again, waits until
 * the refresh token saved in the token file changes, and replays the old refresh token to show it
 * has been spent. The second test first makes session verification fail with errcode 1525, then
 * expects login to set unionid to the userId.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsania.agent.AgentServer;
import com.pelsania.legion.mi.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    private AgentServer agent;

    @Before
    public void startAgent() throws Exception {
        agent = new AgentServer(0);
        // This is set before Engine.start so the plug-in's first request already goes to this
        // server.
        System.setProperty("agent.server", agent.url());
    }

    @After
    public void stopAgent() {
        agent.stop();
    }

    @Test
    public void loginGetsTokenAndProfileThenRefreshes() throws Exception {
        MainActivity activity = Engine.start(Engine.CONFIG).get();
        Xiaomi.login();
        // Login chains several agent requests, so the test polls instead of idling once.
        assertTrue(Engine.await(() -> Engine.scripted("XiaomiApp.notifyLoginEvent(0, '登录成功')")));
        assertTrue(Xiaomi.isLogined());
        JSONObject user = new JSONObject(Xiaomi.getUserInfo());
        assertEquals("xiaomi", user.getString("platform"));
        // The agent answers getUserInfo with miliaoNick "mi_" plus the userId and with miliaoIcon
        // ending in the userId and ".png", so these checks tie the user info to that profile.
        assertEquals("mi_" + user.getString("userId"), user.getString("nickName"));
        assertTrue(user.getString("avatarUrl").endsWith(user.getString("userId") + ".png"));
        assertTrue(user.has("unionid"));

        // The file name carries the config's appKey.
        final File tokenFile = new File(activity.getFilesDir().getAbsolutePath() + "token_5871751717.json");
        // The first refresh token is read before the second login replaces it.
        final String firstRefresh = new JSONObject(Files.readString(tokenFile.toPath())).getString("refresh_token");
        Xiaomi.login();
        assertTrue(Engine.await(() -> {
            try {
                // A read or parse error, for example while the file is being rewritten, counts as
                // not yet changed.
                return !firstRefresh.equals(new JSONObject(Files.readString(tokenFile.toPath())).getString("refresh_token"));
            } catch (Exception e) {
                return false;
            }
        }));
        // the refresh path redeemed the saved refresh token: the agent no longer takes it
        final String[] answer = new String[1];
        OpenSDK.httpSend("https://agent.studio.example/agent/xiaomi/miAuth.php", "method=refreshToken&refresh_token=" + firstRefresh, new OpenSDK.iHttpResultCallback() {
            @Override
            public void procResult(String data) {
                answer[0] = data;
            }
        });
        assertTrue(Engine.await(() -> answer[0] != null));
        // AgentServer removes a refresh token when it redeems it, so a replay gets an error and no
        // new access_token.
        assertTrue(answer[0].contains("error") && !answer[0].contains("access_token"));
    }

    @Test
    public void loginAfterFailedSessionVerificationReportsTheUserId() throws Exception {
        // the agent answers that the game-center session has expired
        HttpServer expired = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with errcode 1525, the same code AgentServer returns for a session it
        // did not issue.
        expired.createContext("/", exchange -> {
            byte[] body = "{\"errcode\":\"1525\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        expired.start();
        System.setProperty("agent.server", "http://127.0.0.1:" + expired.getAddress().getPort());
        try {
            Engine.start(Engine.CONFIG);
            // The splash triggers session verification, which now fails.
            Xiaomi.showAds(-1);
            assertTrue(Engine.await(() -> Engine.logged("Xiaomi", "VerifySession Fail1525")));
        } finally {
            // The one-off server is stopped in finally so its port is released even if the wait
            // fails.
            expired.stop(0);
        }
        // Login must go back to the real agent, because the one-off server has no miAuth answers.
        System.setProperty("agent.server", agent.url());
        Xiaomi.login();
        assertTrue(Engine.await(() -> Engine.scripted("XiaomiApp.notifyLoginEvent(0, '登录成功')")));
        JSONObject user = new JSONObject(Xiaomi.getUserInfo());
        // After the failed verification, unionid is expected to fall back to the userId.
        assertEquals(user.getString("userId"), user.getString("unionid"));
    }
}
