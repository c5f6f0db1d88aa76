/*
 * Draws the fines plate with a map preview in the mail list and opens the map when the preview is
 * tapped. On bind it shows the placeholder and transaction icon, and measures the row so the
 * presenter can size the static-map URL. It then loads that image and attaches a click listener
 * that carries the geo URL. The presenter handles coordinates and analytics, and this View only
 * starts the geo intent.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.my.mail.R
import ru.pelraro.imageloader.BaseBitmapDownloadedCallback
import ru.pelraro.imageloader.ImageLoaderRepository
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.BasePaymentsPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate
import ru.pelraro.util.reporter.AppReporter
import ru.pelraro.utils.Locator

class FinesWithMapMailsListPlate(context: Context) : AbstractFinesMailsListPlate(context), FinesPlateWithMapPresenter.View {

    override val basePresenter: BasePaymentsPlatePresenter<FinesViewModel>
        get() = presenter

    /**
     * Built during construction, passing this plate to the factory as the presenter's View.
     */
    override val presenter: FinesPlateWithMapPresenter = createPresenter()

    override fun bindTransactionIcon(viewRoot: View, delegate: MailsListPlatesDelegate.TransactionIconDelegate) {
        showMapPreviewPlaceholder(viewRoot)
        bindTransactionIcon(viewRoot, presenter.getViewModel())
        showTransactionIcon(viewRoot)
        // Measuring with UNSPECIFIED gives preview_image a measuredWidth and measuredHeight before
        // layout, and buildMapUrl passes those as the map size.
        viewRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val url = buildMapUrl(viewRoot)
        loadMapImage(viewRoot, url)
    }

    private fun buildMapUrl(viewRoot: View): String? {
        val previewImage: ImageView = viewRoot.findViewById(R.id.preview_image)
        return presenter.getStaticMapUrl(previewImage.measuredWidth, previewImage.measuredHeight)
    }

    private fun loadMapImage(viewRoot: View, url: String?) {
        // With no active login nothing is loaded and no click listener is set, so the preview
        // stays on its placeholder.
        CommonDataManager.from(context).activeLogin?.apply {
            val previewImage: ImageView = viewRoot.findViewById(R.id.preview_image)
            val locator = Locator.locate(context, ImageLoaderRepository::class.java).getImageLoader(this)
            class BitmapCallback : BaseBitmapDownloadedCallback(previewImage) {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                    // The preview is revealed only after the bitmap has been delivered to the
                    // image view.
                    openPreview(viewRoot)
                }
            }
            locator.loadMedium(
                    url,
                    BitmapCallback(),
                    previewImage.width,
                    previewImage.height,
                    context,
                    null
            )
            // The geo URL is read once at bind time, so a tap opens the coordinates the plate was
            // bound with.
            val geoUrl = presenter.getGeoUrl()
            previewImage.setOnClickListener {
                presenter.onMapClicked(geoUrl)
            }
        }
    }

    override fun openGeoUrl(geoUrl: String) {
        val uri = Uri.parse(geoUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            val message = context.getString(R.string.no_app_to_open_link, uri.scheme)
            AppReporter.from(context).createMessage().withText(message).show()
            presenter.onMapOpeningError()
        }
    }

    override fun getSkinName(meta: MailPaymentsMeta): String {
        // The meta is ignored, and the skin is always the fines skin with _with_map appended.
        return PayFromLetterPlate.FINES_VIEW.skin + "_with_map"
    }

    private fun createPresenter(): FinesPlateWithMapPresenter {
        return Locator.from(context)
                .locate(PresenterFactory::class.java)
                .createFinesPlateWithMapPresenter(this, context)
    }
}
