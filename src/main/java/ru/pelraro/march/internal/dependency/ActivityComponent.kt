/*
 * Component whose get builds a new value from a FragmentActivity host on every call, with no
 * caching.
 */
package ru.pelraro.march.internal.dependency

import androidx.fragment.app.FragmentActivity

abstract class ActivityComponent<T> : AbstractComponent<T, FragmentActivity>() {

    open fun get(host: FragmentActivity): T {
        return create(host)
    }
}
