package ru.pelraro.logic.navigation

import android.content.Context
import android.content.Intent

class NavigatorImpl(private val context: Context) : Navigator {

    override fun createActionIntent(action: Int): Intent =
        Intent(context.getString(action)).setPackage(context.packageName)
}
