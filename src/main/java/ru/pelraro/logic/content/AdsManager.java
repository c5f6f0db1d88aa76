package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsCard;

/**
 * Keeps the ads shown in the mail lists and carousels of the current account.
 */
public interface AdsManager {
    /** The ads cards shown in the given place of the account (none where it has no ads). */
    List<AdsCard> getCards(AdvertisingContentInfo place);

    Statistic forLocation(AdLocation.Type location);

    /**
     * One ads statistic being built: the ad cards it is about and its action, then sent to the ads server.
     */
    interface Statistic {
        Statistic withCardIds(long... cardIds);

        Statistic onShow();

        Statistic onClick();

        void send();
    }
}
