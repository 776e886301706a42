// Stand-in for the MiMo ad SDK's banner (ads are not rebuilt): puts a blank ad in the banner container.
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdBanner
{
    private final Context mContext;
    private boolean mDestroyed;

    public interface BannerAdInteractionListener
    {
        void onAdLoad();

        void onError(MMAdError error);

        void onAdDismissed();

        void onAdShow();

        void onAdClicked();
    }

    public MMAdBanner(Context context, String adId) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void loadAndShow(final MMAdConfig config, final BannerAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (config.bannerContainer == null) {
                    listener.onError(new MMAdError("no banner container"));
                    return;
                }
                config.bannerContainer.addView(new View(mContext));
                listener.onAdLoad();
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
