// Stand-in for the Xiaomi account OAuth SDK's pending result.
package com.xiaomi.account.openauth;

public class XiaomiOAuthFuture<V>
{
    private final V mResult;

    public XiaomiOAuthFuture(V result) {
        mResult = result;
    }

    public V getResult() throws Exception {
        return mResult;
    }
}
