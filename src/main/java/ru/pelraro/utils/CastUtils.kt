package ru.pelraro.utils

/**
 * Casts to an interface that a host (activity, holder) must implement; a host that doesn't is a programming error.
 */
object CastUtils {

    @JvmStatic
    fun <T> checkedCastTo(obj: Any?, type: Class<T>): T =
        if (type.isInstance(obj)) type.cast(obj) else throw ClassCastException("$obj must implement ${type.name}")
}
