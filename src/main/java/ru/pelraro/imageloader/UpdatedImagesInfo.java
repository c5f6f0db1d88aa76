package ru.pelraro.imageloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Images known to have changed since they were cached: each gets a new signature, so that a load
 * skips the cached copy.
 */
public class UpdatedImagesInfo {

    private final Map<String, String> signatures = new ConcurrentHashMap<>();

    public boolean isUpdated(String key) {
        return signatures.containsKey(key);
    }

    public String getSignature(String key) {
        return signatures.get(key);
    }

    public void markUpdated(String key) {
        signatures.put(key, String.valueOf(System.nanoTime()));
    }
}
