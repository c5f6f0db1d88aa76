package ru.pelraro.ui;

import android.app.Activity;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Puts a screen's background picture into an ImageView. No picture is downloaded in this build, so
 * the placeholder colour stays.
 */
public class BackgroundFromNetworkSetter {

    private final Activity activity;
    private final ImageView view;
    private final int placeholderColorRes;

    private BackgroundFromNetworkSetter(Activity activity, ImageView view, int placeholderColorRes) {
        this.activity = activity;
        this.view = view;
        this.placeholderColorRes = placeholderColorRes;
    }

    public static BackgroundFromNetworkSetter create(Activity activity, ImageView view, int placeholderColorRes) {
        return new BackgroundFromNetworkSetter(activity, view, placeholderColorRes);
    }

    /**
     * Leaves the screen's own background in view: the window draws none behind it.
     */
    public static void setup(Activity activity) {
        activity.getWindow().setBackgroundDrawable(null);
    }

    public void setBackground() {
        view.setImageDrawable(null);
        view.setBackgroundColor(ContextCompat.getColor(activity, placeholderColorRes));
    }

    public void load() {
        setBackground();
    }
}
