/*
 * Small helpers over Iterable that take RxJava BiFunctions, whose apply may throw checked
 * exceptions. Both helpers rethrow runtime errors unchanged and wrap checked exceptions in
 * RuntimeException, so callers need no throws clause.
 */
package ru.ok.android.commonsredux;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.BiFunction;

public final class IterableUtil {
    private IterableUtil() {
    }

    /** Folds the items into the seed in iteration order, all at once. */
    public static <T, R> R foldEager(Iterable<T> items, R seed, BiFunction<R, ? super T, R> fold) {
        // An empty iterable returns the seed unchanged.
        R result = seed;
        for (T item : items) {
            try {
                result = fold.apply(result, item);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /** Pairs the items of both in order, as long as the shorter one lasts. */
    public static <A, B, C> Iterable<C> zip(Iterable<A> as, Iterable<B> bs, BiFunction<? super A, ? super B, C> zip) {
        List<C> result = new ArrayList<>();
        Iterator<A> a = as.iterator();
        Iterator<B> b = bs.iterator();
        // This stops as soon as either side runs out, so zipping [1,2,3] with [a,b] gives two
        // results and the 3 is never read.
        while (a.hasNext() && b.hasNext()) {
            try {
                result.add(zip.apply(a.next(), b.next()));
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> Iterable<T> asIterableCoerce(Object[] items) {
        // Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
        // show through it. The cast is unchecked, so a wrong element type fails only where an item
        // is used.
        return (List<T>) Arrays.asList(items);
    }
}
