package ru.pelraro.logic.content;

import ru.pelraro.data.entities.AdLocation;

/**
 * Keeps the ads shown in the mail lists and carousels of the current account.
 */
public interface AdsManager {
    boolean isAdsEnabled();

    Statistic forLocation(AdLocation.Type location);

    /**
     * One ads statistic being built: the ad cards it is about and its action, then sent to the ads server.
     */
    interface Statistic {
        Statistic withCardIds(long... cardIds);

        Statistic onShow();

        void send();
    }
}
