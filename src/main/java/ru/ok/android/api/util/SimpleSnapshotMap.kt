package ru.ok.android.api.util

/** Returns a copy of [os] with [o] inserted at index [i]. */
private inline fun <reified T> copyWith(os: Array<T>, i: Int, o: T): Array<T> {
    val l = os.size

    @Suppress("UNCHECKED_CAST")
    val os1 = arrayOfNulls<T>(l + 1) as Array<T>

    System.arraycopy(os, 0, os1, 0, i)
    os1[i] = o
    // Valid i is 0..size; with size 3 and i 1, one element is copied before o and two after.
    System.arraycopy(os, i, os1, i + 1, l - i)

    return os1
}

/** Returns a copy of [os] without the element at index [i]. */
private inline fun <reified T> copyWithout(os: Array<T>, i: Int): Array<T> {
    val l = os.size - 1

    @Suppress("UNCHECKED_CAST")
    val os1 = arrayOfNulls<T>(l) as Array<T>

    System.arraycopy(os, 0, os1, 0, i)
    // Valid i is 0 until size.
    System.arraycopy(os, i + 1, os1, i, l - i)

    return os1
}
