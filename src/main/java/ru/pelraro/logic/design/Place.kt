package ru.pelraro.logic.design

/**
 * Where a theme image is shown; [id] is the place named in the configuration's theme images.
 */
sealed class Place(val id: String)

/** Behind the mail list's header. */
object Background : Place("background")
