/*
 * Null-safe equality: two nulls are equal, otherwise a.equals(b) decides.
 */
package ru.ok.android.commons.util;

public final class Objects {
    private Objects() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
