package ru.pelraro.logic.content;

/**
 * Keeps the ads shown in the mail lists and carousels of the current account.
 */
public interface AdsManager {
    boolean isAdsEnabled();
}
