/*
 * Shows a collapsible mobile-payment plate, fills it from a model and passes taps on the expand
 * area, refill button and promo pulsar to the presenter. Setting `model` calls bindModel, which
 * loads the logo, writes the balance limit and phone number, and sets the content height from the
 * model's expanded flag. `presenter` must be assigned before the user taps anything, because the
 * listeners set in init read it only at tap time. `promoView` holds the one pulsar that showPromo
 * adds to the refill button container and hidePromo removes. Every child lookup goes through
 * findCachedView, which calls findViewById only once per id.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import com.my.mail.R
import ru.pelraro.mailapp.R as MailappR
import ru.pelraro.ui.fragments.mailbox.plates.DropDownPlate
import ru.pelraro.ui.fragments.mailbox.plates.PromotableView
import ru.pelraro.ui.fragments.tutorial.pulsarView.AnimationType
import ru.pelraro.ui.fragments.tutorial.pulsarView.PulsarCircleView
import ru.pelraro.uikit.view.FontTextView
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "MobilesPaymentView", logLevel = Level.D)
class MobilesPaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DropDownPlate(context, attrs, defStyleAttr), PromotableView {

    /**
     * The listeners set in init read this only when a tap arrives, so it must be assigned before
     * the first tap; reading an unassigned lateinit throws.
     */
    lateinit var presenter: MobilesPaymentViewPresenter
    /**
     * Assigning a non-null model rebinds every field at once; assigning null leaves the content
     * from the last model on screen.
     */
    var model: MobilesPaymentViewModel? = null
        set(value) {
            field = value
            model?.let { bindModel(it) }
        }
    /**
     * Non-null only between showPromo and the next hidePromo.
     */
    private var promoView: View? = null

    init {
        // The layout is inflated without a parent and then added, so its root becomes a direct
        // child of this plate.
        addView(inflate(getContext(), R.layout.mailview_mobiles_payment_view, null))
        findCachedView(MailappR.id.expand_area).setOnClickListener { presenter.onExpandAreaClicked() }
        findCachedView(MailappR.id.refill_button).setOnClickListener { presenter.refill(false) }
    }

    /**
     * Compares the content's current measured height with collapsedHeight, e.g. collapsedHeight
     * 120 px and content 300 px gives true, and content of exactly 120 px gives false.
     */
    override val isExpanded get() = findCachedView(MailappR.id.main_content).height > collapsedHeight

    override val contentContainer get() = findCachedView(MailappR.id.main_content) as ViewGroup

    override val arrowView: View get() = findCachedView(MailappR.id.arrow_expand_content)

    override val closeButton: View get() = findCachedView(MailappR.id.hidden_content_divider)

    override fun getTextViews() = arrayOf(
        findCachedView(MailappR.id.title) as FontTextView,
        findCachedView(MailappR.id.phone_number) as FontTextView)

    /**
     * isShown is also false when the pulsar or any ancestor is not visible, or when it is not
     * attached to a window, so an attached but hidden pulsar does not count.
     */
    override fun isPromoAvailable() = promoView?.isShown ?: false

    /**
     * Detaches the pulsar from the refill button container and drops the reference, so a later
     * showPromo call can build a new one.
     */
    override fun hidePromo() {
        promoView?.let { (findCachedView(MailappR.id.refill_button_container) as RelativeLayout).removeView(it) }
        promoView = null
    }

    override fun showPromo() {
        // This guard keeps at most one pulsar in the container.
        if (promoView != null) return

        val promoView = PulsarCircleView(context)
        val animationType = AnimationType.PulsarFullType(ContextCompat.getColor(promoView.context, R.color.promo_pulsar))
        val pulsarStrategy = AnimationType.PulsarDoubleType(animationType,
            350, promoView.resources.getDimensionPixelSize(R.dimen.mail_view_plate_pulsar_border))
            .getPulsarStrategy(0, promoView.context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        promoView.layoutParams = params
        // A pulsar tap counts as a refill from the pulsar, so the presenter can remove the pulsar
        // and stop the promotion.
        promoView.setOnClickListener { presenter.refill(true) }
        promoView.setPulsarStrategy(pulsarStrategy)
        // A boolean resource decides whether the pulse animates, so the behaviour can change with
        // the resource configuration.
        promoView.setTriggered(promoView.context.resources.getBoolean(R.bool.pay_from_letter_plates_promo_should_pulse))
        promoView.id = R.id.promo_pulsar_in_button
        // Kept before adding so that hidePromo can later find and remove this exact view.
        this.promoView = promoView
        (findCachedView(MailappR.id.refill_button_container) as RelativeLayout).addView(this.promoView)
    }

    /**
     * Called from the `model` setter each time a non-null model is assigned.
     */
    private fun bindModel(model: MobilesPaymentViewModel) {
        loadLogo(model.logoUrl)
        (findCachedView(MailappR.id.amount) as FontTextView).text =
            context.getString(R.string.mobiles_payment_view_balance_less_than, model.balanceLimit)
        (findCachedView(MailappR.id.phone_number) as FontTextView).text = model.number

        if (model.isContentExpanded) {
            // WRAP_CONTENT lets the content take its full height, and the arrow is turned half a
            // turn to mark the open state.
            findCachedView(MailappR.id.main_content).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findCachedView(MailappR.id.arrow_expand_content).rotation = -180f
        } else {
            findCachedView(MailappR.id.main_content).layoutParams.height = collapsedHeight
        }

        // Changing layoutParams.height has no effect until a new layout pass, so the change is
        // requested explicitly.
        findCachedView(MailappR.id.main_content).requestLayout()
    }

    private fun loadLogo(url: String?) {
        // Glide.with(view) ties the request to the lifecycle of the host that owns the logo view.
        Glide.with(findCachedView(MailappR.id.logo) as ImageView)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?,
                                          model: Any?,
                                          target: Target<Drawable>?,
                                          isFirstResource: Boolean): Boolean {
                    // When loading fails, the logo is set to GONE and gives up its space;
                    // returning true marks the failure as handled, so Glide leaves the target
                    // alone.
                    findCachedView(MailappR.id.logo).visibility = View.GONE
                    return true
                }

                override fun onResourceReady(resource: Drawable?,
                                             model: Any?,
                                             target: Target<Drawable>?,
                                             dataSource: DataSource?,
                                             isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide place the drawable into the ImageView as usual.
                    return false
                }

            }).into(findCachedView(MailappR.id.logo) as ImageView)
    }

    /**
     * Created on the first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The first call for an id searches the hierarchy with findViewById and stores the view; later
     * calls with the same id return the stored view without searching again.
     */
    fun findCachedView(id: Int): View {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }
}
