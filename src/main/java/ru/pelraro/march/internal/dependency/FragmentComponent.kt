/*
 * Component whose get builds a new value from a Fragment host on every call, with no caching.
 */
package ru.pelraro.march.internal.dependency

import androidx.fragment.app.Fragment

abstract class FragmentComponent<T> : AbstractComponent<T, Fragment>() {

    open fun get(host: Fragment) : T {
        return create(host)
    }
}
