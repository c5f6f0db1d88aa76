package ru.pelraro.ui.fragments.view.toolbar.base

/** The icon set of a toolbar's menu actions. */
interface MenuActionIcons
