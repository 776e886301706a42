// Stand-in for the MiMo ad SDK's splash (ads are not rebuilt): puts a stand-in ad (one solid shape) in
// the splash container, reports it shown, then dismissed.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.R;

public class MMAdSplash
{
    private final Context mContext;

    public interface SplashAdInteractionListener
    {
        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();
    }

    public MMAdSplash(Context context, String adId) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config.splashContainer == null) {
                    listener.onError(new MMAdError("no splash container"));
                    return;
                }
                View ad = new View(mContext);
                ad.setBackgroundResource(R.drawable.mimo_splash_ad);
                config.splashContainer.addView(ad);
                listener.onAdShow();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                });
            }
        });
    }
}
