/*
 * Implements MenuActionIcons and declares no members.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

class LeelooMenuActionIcons : MenuActionIcons
