package ru.pelraro.ui.fragments.adapter;

/**
 * The outbox (mail not sent yet) carries no banners.
 */
public class OutboxPositionInfoFactory extends PositionInfoFactory {
    @Override
    public boolean isBannerAllowed(int position) {
        return false;
    }
}
