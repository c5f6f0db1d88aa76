/*
 * The two places a plate can appear, each mapped to its own configuration list.
 */
package ru.pelraro.ui.fragments.mailbox.plates

enum class PlaceOfShowing { READ_MAIL, INSIDE_THREAD, }
