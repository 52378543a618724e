// Stand-in for the ad service, which is not rebuilt here: it loads and shows no ads.
package com.mivorio.dev682265.app1072421;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev682265.app1072421.ads.AdConfig;

public final class AdLoader {
    private AdLoader() {
    }

    /** Would fill the layout with a banner; with no ad service the layout stays empty and hidden. */
    public static void loadAd(Activity activity, LinearLayout layout, AdConfig config, boolean suppress) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
