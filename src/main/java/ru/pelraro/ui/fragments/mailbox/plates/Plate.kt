/*
 * Contract for reading and setting a plate's visibility.
 */
package ru.pelraro.ui.fragments.mailbox.plates

interface Plate {
    fun isPlateVisible(): Boolean

    fun setPlateVisible(visible: Boolean)

}
