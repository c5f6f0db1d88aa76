/*
 * Binds a generic payment plate in a mail list row and sends pay taps to its presenter. The
 * presenter turns payment meta into a PaymentsViewModel, and this plate reads the model's map URL,
 * image URL, primary text, ellipsize mode and button text to fill the row. Images load through the
 * active login's image loader, so without a login none are shown. As the View, the plate opens
 * payment URLs in PaymentActivity and formats string resources for the presenter.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.transition.Transition
import com.my.mail.R
import ru.pelraro.imageloader.BaseBitmapDownloadedCallback
import ru.pelraro.imageloader.ImageLoaderRepository
import ru.pelraro.logic.content.MailItem
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailThreadItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.AbstractMailsListPaymentPlate
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.BasePaymentsPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate
import ru.pelraro.ui.webview.PaymentActivity
import ru.pelraro.utils.Locator

class PaymentsMailsListPlate(context: Context) : AbstractMailsListPaymentPlate<PaymentsViewModel>(context), PaymentsPlatePresenter.View {

    override val basePresenter: BasePaymentsPlatePresenter<PaymentsViewModel>
        get() = presenter

    override val presenter: PaymentsPlatePresenter = createPresenter()

    override fun <T : MailThreadItem<*>> isPaymentMessage(message: T): Boolean {
        // A message without payment meta is never a payment message; when meta exists, the
        // presenter decides, using the message and thread ids.
        return getPaymentsMeta(message as MailItem<*>)?.let {
            presenter.isPayable(it, message.mailMessageId, message.mailThreadId)
        } ?: false
    }

    override fun bindPaymentView(viewRoot: View, meta: MailPaymentsMeta, messageId: String,
                                 delegate: MailsListPlatesDelegate.TransactionIconDelegate) {
        // The model is built first because every later bind step reads from it.
        val model = presenter.bindPaymentMeta(meta)
        bindTransaction(viewRoot, model, delegate)
        bindPrimaryLine(viewRoot, model)
        loadPreviewImage(viewRoot, model.imageUrl)
        bindPayButton(viewRoot, messageId, meta)
    }

    override fun openPaymentUrl(url: String) {
        val intent = Intent(context, PaymentActivity::class.java)
        intent.putExtra("extra_url", url)
        context.startActivity(intent)
    }

    override fun getSkinName(meta: MailPaymentsMeta): String {
        // A blank skin falls back to the default, so both "" and "  " give payment_plate.
        return meta.skin.takeIf {
            it.isNotBlank()
        } ?: "payment_plate"
    }

    override fun getFormattedString(id: Int, vararg args: Any?): String {
        return context.getString(id, *args)
    }

    private fun bindTransaction(viewRoot: View, model: PaymentsViewModel, delegate: MailsListPlatesDelegate.TransactionIconDelegate) {
        // With no map URL, both the placeholder and the preview are hidden and the icon chain is
        // used. With a map URL, the placeholder and icon are shown and the map is loaded into
        // preview_image.
        if (model.mapUrl.isNullOrBlank()) {
            hideMapPreviewPlaceholder(viewRoot)
            hidePreviewImage(viewRoot)
            bindTransactionIcon(viewRoot, delegate)
        } else {
            showMapPreviewPlaceholder(viewRoot)
            bindTransactionIcon(viewRoot, delegate.getViewModel())
            showTransactionIcon(viewRoot)
            loadPreviewImage(viewRoot, model.mapUrl)
        }
    }

    private fun loadPreviewImage(viewRoot: View, previewUrl: String?) {
        val imageView = viewRoot.findViewById<ImageView>(R.id.preview_image)
        loadImage(imageView, previewUrl) { openPreview(viewRoot) }
    }

    private fun bindTransactionIcon(viewRoot: View, delegate: MailsListPlatesDelegate.TransactionIconDelegate) {
        // Icon sources are tried in order: the presenter's icon URL, then the delegate's view
        // model, then the presenter's view model. If none of them yields a drawable, the whole
        // icon container is hidden.
        val imageView = viewRoot.findViewById<ImageView>(R.id.transaction_icon)
        val iconUrl = presenter.getIconUrl()
        if (iconUrl != null) {
            loadImage(imageView, iconUrl)
        } else {
            delegate.getViewModel()?.let { info ->
                context.getDrawable(info.iconRes)?.apply {
                    setTint(ContextCompat.getColor(context, info.colorRes))
                    imageView.setImageDrawable(this)
                    delegate.bindModel()
                    // Because let and apply are inline, this return leaves bindTransactionIcon
                    // itself, so later sources are skipped. A null drawable falls through to the
                    // next source instead.
                    return
                }
            }

            presenter.getViewModel()?.let { info ->
                context.getDrawable(info.iconRes)?.apply {
                    setTint(ContextCompat.getColor(context, info.colorRes))
                    imageView.setImageDrawable(this)
                    return
                }
            }

            val iconContainer = viewRoot.findViewById<View>(R.id.icon_container)
            iconContainer.visibility = View.GONE
        }
    }

    private fun loadImage(imageView: ImageView, url: String?, onLoaded: (() -> Unit)? = null) {
        // Without an active login nothing is requested and onLoaded never runs.
        CommonDataManager.from(context).activeLogin?.let {
            val locator = Locator.locate(context, ImageLoaderRepository::class.java).getImageLoader(it)
            // The view's current width and height are the target size, and onLoaded runs only
            // after the base callback has placed the bitmap.
            locator.loadThumbnail(
                    url,
                    object : BaseBitmapDownloadedCallback(imageView) {

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            super.onResourceReady(resource, transition)
                            onLoaded?.invoke()
                        }
                    },
                    imageView.width, imageView.height, context, null
            )
        }
    }

    private fun bindPrimaryLine(viewRoot: View, model: PaymentsViewModel) {
        val primaryLine = viewRoot.findViewById<TextView>(R.id.primary_line)
        if (model.primaryText.isNullOrBlank()) {
            primaryLine.visibility = View.GONE
        } else {
            primaryLine.visibility = View.VISIBLE
            viewRoot.findViewById<TextView>(R.id.primary_line).text = model.primaryText
            // Only MIDDLE and END change the TextView; any other value leaves its current
            // ellipsize setting as it is.
            when (model.ellipsize) {
                PaymentsViewModel.Ellipsize.MIDDLE -> primaryLine.ellipsize = TextUtils.TruncateAt.MIDDLE
                PaymentsViewModel.Ellipsize.END -> primaryLine.ellipsize = TextUtils.TruncateAt.END
                else -> {
                }
            }
        }

        // Both secondary lines are always hidden on this plate.
        viewRoot.findViewById<View>(R.id.secondary_line_begin).visibility = View.GONE
        viewRoot.findViewById<View>(R.id.secondary_line_end).visibility = View.GONE

        val pay = viewRoot.findViewById<Button>(R.id.pay_button)
        pay.text = model.buttonText

        showPaidMarker(viewRoot.findViewById(R.id.paid))
    }

    private fun bindPayButton(viewRoot: View, messageId: String, meta: MailPaymentsMeta) {
        viewRoot.findViewById<View>(R.id.pay_button).setOnClickListener {
            // The meta fields are the ones captured when the row was bound, and the status is sent
            // as its string form.
            presenter.startPayment(
                    messageId,
                    meta.skin,
                    meta.merchantId,
                    meta.status.toString(),
                    meta.paymentUrl
            )
        }
    }

    private fun createPresenter(): PaymentsPlatePresenter {
        // Called once from the property initializer, handing this plate to the factory as the
        // presenter's View.
        return Locator.from(context).locate(PresenterFactory::class.java).createPaymentsPlatePresenter(this, context)
    }
}
