package ru.pelraro.logic.eventcache.descriptor;

/**
 * How the values of a cached field are hashed, compared, copied and logged.
 */
public interface FieldDescriptor<T> {
    int hashOf(T value);

    boolean areEqual(T first, T second);

    T copyOf(T value);

    String toLogString(T value);
}
