package ru.pelraro.logic.mytarget;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.MyTargetSection;

/**
 * Loads the app-wall ads (cross promotion) from the ads SDK, grouped in sections.
 */
public interface MyTargetAdsManager {

    void loadAds(LoadAdsListener listener);

    void onBannerShown(MyTargetSection section, AppwallAdWrapper banner);

    interface LoadAdsListener {
        void onAdsLoaded(List<MyTargetSection> list);
    }
}
