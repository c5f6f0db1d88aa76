/*
 * An interactor with no members of its own, typed as the cloud section's interactor.
 */
package ru.pelraro.ui.cloud.interactor

import ru.pelraro.march.interactor.Interactor

class CloudSectionInteractorImpl : Interactor(), CloudSectionInteractor
