/*
 * Theme variant with no drawable, delivered whenever the default look applies.
 */
package ru.pelraro.logic.design

class DefaultTheme : ThemeBean(null) {
}
