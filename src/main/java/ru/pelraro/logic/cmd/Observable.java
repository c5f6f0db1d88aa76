package ru.pelraro.logic.cmd;

import java.util.ArrayList;
import java.util.List;

/** Keeps the observers of something, each once. */
public class Observable<T> {

    private final List<T> observers = new ArrayList<>();

    public void registerObserver(T observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(T observer) {
        observers.remove(observer);
    }

    /** A copy, so an observer may unregister while being told. */
    protected List<T> getObservers() {
        return new ArrayList<>(observers);
    }
}
