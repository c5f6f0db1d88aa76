/*
 * Lets an object hand out the ExtendedAccessorComponent it holds.
 */
package ru.pelraro.accessevent

interface AccessorComponentProvider {
    val accessorComponent: ExtendedAccessorComponent
}
