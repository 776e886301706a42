// Stand-in for the Xiaomi account OAuth SDK (sign-in is not rebuilt): the user always agrees,
// and each request gives a fresh authorization code.
package com.xiaomi.account.openauth;

import android.app.Activity;

import java.util.UUID;

public class XiaomiOAuthorize
{
    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<>(new XiaomiOAuthResults(UUID.randomUUID().toString()));
    }
}
