/*
 * Adds map support to the fines plate presenter. A fine is payable and shows a map only when the
 * config enables maps and the meta has both coordinates. The plate gets a static-map URL sized to
 * its preview and a geo URL built from the same coordinates. Map taps come back through
 * onMapClicked, which opens the URL through the View before logging analytics.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import android.content.Context
import android.net.Uri
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.logic.content.MailPaymentsMeta

open class FinesPlateWithMapPresenterImpl(
    private val view: FinesPlateWithMapPresenter.View, context: Context) : FinesPlatePresenterImpl(view, context), FinesPlateWithMapPresenter {

    override fun isPayable(meta: MailPaymentsMeta, messageId: String, threadId: String?): Boolean {
        // Both checks must pass, so a fine without coordinates, or any fine while maps are off in
        // the config, is not payable for this presenter.
        return super<FinesPlatePresenterImpl>.isPayable(meta, messageId, threadId) && meta.hasCoordinates()
    }

    override fun buildViewModel(meta: MailPaymentsMeta): FinesViewModel {
        var viewModel = super.buildViewModel(meta)
        return viewModel.copy(showMap = meta.hasCoordinates())
    }

    override fun getStaticMapUrl(width: Int, height: Int): String {
        return paymentPlatesConfig.getMapUrl().let {
            Uri.parse(it).buildUpon().apply {
                // Each value is wrapped in literal double quotes, which Uri.Builder
                // percent-encodes; for width 300 and height 150 this gives map_size=%22300x150%22.
                appendQueryParameter("latitude", "\"" + meta?.latitude + "\"")
                appendQueryParameter("longitude", "\"" + meta?.longitude + "\"")
                appendQueryParameter("map_size", "\"" + width + "x" + height + "\"")
                appendQueryParameter("zoom", "\"" + paymentPlatesConfig.getMapZoom() + "\"")
            }.build().toString()
        }
    }

    override fun getGeoUrl(): String {
        val latitude = meta?.latitude
        val longitude = meta?.longitude
        // The same pair serves as both the position and the query, e.g. 55.75 and 37.61 give
        // geo:55.75,37.61?q=55.75,37.61.
        return "geo:$latitude,$longitude?q=$latitude,$longitude"
    }

    override fun onMapClicked(geoUrl: String) {
        view.openGeoUrl(geoUrl)
        MailAppDependencies.analytics(context).onMailListFinesMapClicked()
    }

    override fun onMapOpeningError() {
        MailAppDependencies.analytics(context).onMailListFinesMapOpeningError()
    }

    private fun MailPaymentsMeta.hasCoordinates(): Boolean {
        return if (!paymentPlatesConfig.isMapEnabled()) {
            false
        } else {
            return !latitude.isNullOrBlank() && !longitude.isNullOrBlank()
        }
    }
}
