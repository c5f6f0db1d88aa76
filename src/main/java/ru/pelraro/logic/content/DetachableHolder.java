package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what works for a screen so that it can be detached when the screen lets it go.
 */
public class DetachableHolder {
    private final List<Detachable> detachables = new ArrayList<>();

    public void add(Detachable detachable) {
        detachables.add(detachable);
    }

    public void detach(Detachable detachable) {
        detachables.remove(detachable);
        detachable.detach();
    }

    public void detachAll() {
        for (Detachable detachable : new ArrayList<>(detachables)) {
            detach(detachable);
        }
    }
}
