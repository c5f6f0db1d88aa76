package ru.pelraro.ui.fragments.adapter;

/**
 * Says which list positions may carry a banner: any, in an ordinary folder.
 */
public class PositionInfoFactory {
    public boolean isBannerAllowed(int position) {
        return true;
    }
}
