/*
 * Fans two events out to registered listeners: the host screen resuming, and the list's data
 * changing. Each event calls its listeners in the order they were added. A listener added twice is
 * called twice.
 */
package ru.pelraro.ui.fragments.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the parts of a mail list that the screen came back and that the list changed.
 */
public class AdapterEventsService {
    private final List<OnActivityResumedListener> resumedListeners = new ArrayList<>();
    private final List<AdapterEventsListener> adapterEventsListeners = new ArrayList<>();

    public interface OnActivityResumedListener {
        void onActivityResumed();
    }

    public interface AdapterEventsListener {
        void onAdapterChanged();
    }

    public void addActivityResumedListener(OnActivityResumedListener listener) {
        resumedListeners.add(listener);
    }

    public void addAdapterEventsListener(AdapterEventsListener listener) {
        adapterEventsListeners.add(listener);
    }

    /**
     * The screen's host calls this on resume to pass the event on.
     */
    public void onActivityResumed() {
        for (OnActivityResumedListener listener : resumedListeners) {
            listener.onActivityResumed();
        }
    }

    /**
     * BannersAdapterWrapper calls this after every change in its parts.
     */
    public void onAdapterChanged() {
        for (AdapterEventsListener listener : adapterEventsListeners) {
            listener.onAdapterChanged();
        }
    }
}
