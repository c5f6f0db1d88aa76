/*
 * Lets code reach a screen's backdrop delegate through this interface alone.
 */
package ru.pelraro.ui

interface BackDropDelegateResolver {
    val backDropDelegate: BackDropDelegate
}
