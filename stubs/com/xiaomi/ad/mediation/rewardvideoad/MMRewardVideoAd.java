// Stand-in for a loaded MiMo reward video: showing it reports shown, video complete, the reward and closed.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd
{
    private final long mLoadTime = SystemClock.elapsedRealtime();
    private RewardVideoAdInteractionListener mListener;

    public interface RewardVideoAdInteractionListener
    {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    // a loaded video may be shown within an hour
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mLoadTime > 3600000;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores the activity and plays nothing, reporting shown, complete, reward and
     * closed at once; the MiMo SDK plays the video there.
     */
    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShown(MMRewardVideoAd.this);
                mListener.onAdVideoComplete(MMRewardVideoAd.this);
                mListener.onAdReward(MMRewardVideoAd.this, new MMAdReward());
                mListener.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }
}
