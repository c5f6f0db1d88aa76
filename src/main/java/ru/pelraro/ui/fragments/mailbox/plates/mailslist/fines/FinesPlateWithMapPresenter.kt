/*
 * Fines plate contract with a map: the presenter builds static-map and geo URLs and reports map
 * clicks and opening failures, and its View opens the geo URL.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

interface FinesPlateWithMapPresenter : FinesPlatePresenter {

    fun getStaticMapUrl(width: Int, height: Int): String

    fun getGeoUrl(): String

    fun onMapClicked(geoUrl: String)

    fun onMapOpeningError()

    interface View : FinesPlatePresenter.View {

        fun openGeoUrl(geoUrl: String)
    }
}
