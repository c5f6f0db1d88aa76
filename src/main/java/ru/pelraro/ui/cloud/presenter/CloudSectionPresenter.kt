/*
 * Declares the cloud section's presenter with an empty nested View interface.
 */
package ru.pelraro.ui.cloud.presenter

interface CloudSectionPresenter {
    interface View
}
