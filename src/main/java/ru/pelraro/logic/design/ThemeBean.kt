/*
 * Base of the themes sent to listeners; the drawable is null for the default theme.
 */
package ru.pelraro.logic.design

import android.graphics.drawable.Drawable

sealed class ThemeBean(val drawable: Drawable?)
