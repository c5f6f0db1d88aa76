// Stand-in for the OK commons library's Function (not served).
package ru.ok.android.commons.util.function;

public interface Function<T, R> {
    R apply(T t);
}
