/*
 * Declares an empty interface that the cloud section's interactor implements.
 */
package ru.pelraro.ui.cloud.interactor

interface CloudSectionInteractor
