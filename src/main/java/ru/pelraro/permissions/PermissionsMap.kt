package ru.pelraro.permissions

import android.util.SparseArray

/**
 * The callbacks of each permission request in flight, by the request code that add() gives it.
 */
object PermissionsMap {

    private val callbacks = SparseArray<PermissionCallbacks>()
    private var lastCode = 0

    /** Request codes stay within the lower 16 bits, as the framework needs. */
    @Synchronized
    fun add(callbacks: PermissionCallbacks): Int {
        lastCode = lastCode % 0xFFFF + 1
        this.callbacks.put(lastCode, callbacks)
        return lastCode
    }

    @Synchronized
    fun get(requestCode: Int): PermissionCallbacks? = callbacks.get(requestCode)

    @Synchronized
    fun clear() = callbacks.clear()
}
