// Stand-in for the Xiaomi account OAuth SDK's result: reads as key=value pairs.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults
{
    private final String mCode;

    public XiaomiOAuthResults(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "code=" + mCode;
    }
}
