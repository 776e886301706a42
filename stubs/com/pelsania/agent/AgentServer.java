// Stand-in for the studio's agent server (agent.studio.example), which can't be had here: a small
// HTTP server on 127.0.0.1 serving /agent/xiaomi/miAuth.php (getToken, refreshToken, getUserInfo)
// and /agent/xiaomi/verifySession.php. It issues and remembers tokens, answers user info only for
// a token it issued, and accepts only a session the game center issued for that user.
package com.pelsania.agent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AgentServer
{
    private final HttpServer mServer;
    // access_token -> {mac_key, userId}
    private final Map<String, String[]> mAccessTokens = new ConcurrentHashMap<>();
    // refresh_token -> userId
    private final Map<String, String> mRefreshTokens = new ConcurrentHashMap<>();

    public AgentServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/agent/xiaomi/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    Map<String, String> form = readForm(exchange);
                    if (exchange.getRequestURI().getPath().endsWith("/verifySession.php")) {
                        answer = verifySession(form);
                    } else {
                        answer = miAuth(form);
                    }
                } catch (Exception e) {
                    answer = "{\"error\":\"" + e + "\"}";
                }
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    // scheme and host for the agent.server property
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private String miAuth(Map<String, String> form) throws Exception {
        String method = "" + form.get("method");
        if (method.equals("getToken")) {
            String code = form.get("code");
            if (code == null || code.isEmpty()) {
                return "{\"error\":\"no code\"}";
            }
            return issueTokens(String.valueOf(code.hashCode() & 0x7fffffff));
        } else if (method.equals("refreshToken")) {
            String userId = mRefreshTokens.remove("" + form.get("refresh_token"));
            if (userId == null) {
                return "{\"error\":\"invalid refresh_token\"}";
            }
            return issueTokens(userId);
        } else if (method.equals("getUserInfo")) {
            String[] issued = mAccessTokens.get("" + form.get("access_token"));
            if (issued == null || !issued[0].equals(form.get("mac_key"))) {
                return "{\"error\":\"invalid access_token\"}";
            }
            JSONObject user = new JSONObject();
            user.put("userId", issued[1]);
            user.put("miliaoNick", "mi_" + issued[1]);
            user.put("miliaoIcon", "https://agent.studio.example/avatar/" + issued[1] + ".png");
            return user.toString();
        }
        return "{\"error\":\"unknown method " + method + "\"}";
    }

    private String issueTokens(String userId) throws Exception {
        JSONObject tokens = new JSONObject();
        tokens.put("access_token", UUID.randomUUID().toString());
        tokens.put("mac_key", UUID.randomUUID().toString());
        tokens.put("refresh_token", UUID.randomUUID().toString());
        mAccessTokens.put(tokens.getString("access_token"), new String[]{tokens.getString("mac_key"), userId});
        mRefreshTokens.put(tokens.getString("refresh_token"), userId);
        return tokens.toString();
    }

    private static String verifySession(Map<String, String> form) throws Exception {
        String userId = form.get("userId");
        boolean issued = userId != null && MiCommplatform.sessionFor(userId).equals(form.get("session"));
        return new JSONObject().put("errcode", issued ? "200" : "1525").toString();
    }
}
