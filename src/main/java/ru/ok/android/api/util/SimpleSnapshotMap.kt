/*
 * Implements a small persistent map on two parallel arrays, where keys[i] pairs with values[i].
 * Lookups scan keys linearly with equals. A change copies only the arrays it alters and wraps them
 * in a new instance, so older snapshots stay untouched. The constructor is private, so every map
 * starts from the one shared EMPTY returned by empty().
 */
package ru.ok.android.api.util

/** Returns a copy of [os] with [o] inserted at index [i]. */
private inline fun <reified T> copyWith(os: Array<T>, i: Int, o: T): Array<T> {
    val l = os.size

    @Suppress("UNCHECKED_CAST")
    val os1 = arrayOfNulls<T>(l + 1) as Array<T>

    System.arraycopy(os, 0, os1, 0, i)
    os1[i] = o
    // Shifts the tail right by one; when i equals os.size, as with() passes, nothing moves and o
    // is appended.
    System.arraycopy(os, i, os1, i + 1, l - i)

    return os1
}

/** Returns a copy of [os] without the element at index [i]. */
private inline fun <reified T> copyWithout(os: Array<T>, i: Int): Array<T> {
    val l = os.size - 1

    @Suppress("UNCHECKED_CAST")
    val os1 = arrayOfNulls<T>(l) as Array<T>

    System.arraycopy(os, 0, os1, 0, i)
    // Shifts the tail left by one; for size 3 and i 1, l is 2 and os[2] lands at os1[1].
    System.arraycopy(os, i + 1, os1, i, l - i)

    return os1
}

/**
 * Small immutable map: [with] and [without] return a new map, or this same instance when nothing
 * changes.
 */
class SimpleSnapshotMap<K, V> private constructor(
    private val keys: Array<Any?>,
    private val values: Array<Any?>
) {

    private fun indexOf(key: K): Int = keys.indexOf(key)

    @Suppress("UNCHECKED_CAST")
    fun get(key: K): V? {
        val i = indexOf(key)
        return if (i < 0) null else values[i] as V
    }

    fun with(key: K, value: V): SimpleSnapshotMap<K, V> {
        val i = indexOf(key)
        if (i < 0) {
            return SimpleSnapshotMap(copyWith(keys, keys.size, key), copyWith(values, values.size, value))
        }
        if (values[i] == value) {
            return this
        }
        // Only values is copied; keys is shared, since no method writes into it.
        val newValues = values.copyOf()
        newValues[i] = value
        return SimpleSnapshotMap(keys, newValues)
    }

    fun without(key: K): SimpleSnapshotMap<K, V> {
        val i = indexOf(key)
        return if (i < 0) this else SimpleSnapshotMap(copyWithout(keys, i), copyWithout(values, i))
    }

    fun isEmpty(): Boolean = keys.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SimpleSnapshotMap<*, *> || other.keys.size != keys.size) return false
        // Order is ignored and each key is looked up in other; sizes match and with() keeps keys
        // distinct, so this covers both sides.
        return keys.indices.all { i ->
            val j = other.keys.indexOf(keys[i])
            j >= 0 && other.values[j] == values[i]
        }
    }

    /**
     * The per-entry sum does not depend on order, which matches equals.
     */
    override fun hashCode(): Int = keys.indices.sumOf { (keys[it]?.hashCode() ?: 0) xor (values[it]?.hashCode() ?: 0) }

    override fun toString(): String =
        keys.indices.joinToString(", ", "{", "}") { "${keys[it]}=${values[it]}" }

    companion object {
        private val EMPTY = SimpleSnapshotMap<Any?, Any?>(arrayOf(), arrayOf())

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <K, V> empty(): SimpleSnapshotMap<K, V> = EMPTY as SimpleSnapshotMap<K, V>
    }
}
