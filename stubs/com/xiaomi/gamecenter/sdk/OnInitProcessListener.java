// Stand-in for the Xiaomi game-center SDK's init listener: told when the SDK's own splash screen has ended.
package com.xiaomi.gamecenter.sdk;

public interface OnInitProcessListener
{
    void onMiSplashEnd();
}
