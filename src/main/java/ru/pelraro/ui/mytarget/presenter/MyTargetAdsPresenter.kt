/*
 * A presenter contract whose nested View type declares no members.
 */
package ru.pelraro.ui.mytarget.presenter

interface MyTargetAdsPresenter {
    interface View
}
