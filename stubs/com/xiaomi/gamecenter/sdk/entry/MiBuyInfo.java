// Stand-in for the Xiaomi game-center SDK's order description.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo
{
    private String mProductCode;
    private int mCount;
    private String mCpOrderId;
    private String mCpUserInfo;

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setCpOrderId(String cpOrderId) {
        mCpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        mCpUserInfo = cpUserInfo;
    }
}
