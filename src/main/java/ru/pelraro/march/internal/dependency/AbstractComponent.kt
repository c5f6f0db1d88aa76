/*
 * Base for components that build a value of type T from a host of type H.
 */
package ru.pelraro.march.internal.dependency

abstract class AbstractComponent<T, H> {

    protected abstract fun create(host: H): T
}
