package ru.pelraro.util.log;

/** Log levels, from the most verbose; each maps to android.util.Log's priority. */
public enum Level {
    V(android.util.Log.VERBOSE), D(android.util.Log.DEBUG), I(android.util.Log.INFO), W(android.util.Log.WARN), E(android.util.Log.ERROR);

    final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
