// Stand-in for a loaded MiMo full-screen ad: showing it reports shown, video complete and closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MMFullScreenInterstitialAd
{
    private final long mLoadTime = SystemClock.elapsedRealtime();
    private FullScreenInterstitialAdInteractionListener mListener;

    public interface FullScreenInterstitialAdInteractionListener
    {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    // a loaded ad may be shown within an hour
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mLoadTime > 3600000;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores the activity and shows nothing, firing shown, complete and closed at once;
     * the MiMo SDK shows the ad in it.
     */
    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShown(MMFullScreenInterstitialAd.this);
                mListener.onAdVideoComplete(MMFullScreenInterstitialAd.this);
                mListener.onAdClosed(MMFullScreenInterstitialAd.this);
            }
        });
    }

    public void onDestroy() {
    }
}
