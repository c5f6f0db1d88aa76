package ru.pelraro.logic.eventcache.descriptor;

import java.util.Objects;

/**
 * Values by their own hashCode and equals, kept as they are (not copied).
 */
public class BaseFieldDescriptor<T> implements FieldDescriptor<T> {

    @Override
    public int hashOf(T value) {
        return Objects.hashCode(value);
    }

    @Override
    public boolean areEqual(T first, T second) {
        return Objects.equals(first, second);
    }

    @Override
    public T copyOf(T value) {
        return value;
    }

    @Override
    public String toLogString(T value) {
        return String.valueOf(value);
    }
}
