/*
 * Keeps the bonus list's view and a context; adds no behaviour.
 */
package ru.pelraro.ui.bonus.presenter

import android.content.Context

class BonusListPresenterImpl(private val view: BonusListPresenter.View, private val context: Context) : BonusListPresenter
