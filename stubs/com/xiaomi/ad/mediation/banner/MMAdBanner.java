// Stand-in for the MiMo ad SDK's banner (ads are not rebuilt): puts a stand-in ad (one solid shape) in the
// banner container.
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.R;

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

    /**
     * This stub always shows one fixed image and ignores the ad id given to the constructor; the
     * MiMo SDK fetches the ad for that id.
     */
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
                ImageView ad = new ImageView(mContext);
                ad.setImageResource(R.drawable.mimo_banner_ad);
                config.bannerContainer.addView(ad);
                listener.onAdLoad();
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
