/*
 * Theme variant whose drawable is always supplied, a loaded image or solid color.
 */
package ru.pelraro.logic.design

import android.graphics.drawable.Drawable

class CustomTheme(res: Drawable) : ThemeBean(res)
