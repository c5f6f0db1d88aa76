package ru.pelraro.settings.sharetofriends

import androidx.annotation.IdRes

/** A navigation whose destination is picked by the id of the chosen menu item. */
interface NavigationWithId {

    fun navigate(@IdRes selectedItemId: Int)
}
