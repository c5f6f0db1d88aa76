/*
 * Binds a plate view model onto a plate's views: two text buttons, an optional close button, a
 * text, an optional title and an image. bind is the only public entry point and runs every step in
 * turn. Each button is either shown and wired to the presenter or hidden. The text is rendered
 * from HTML or plain text, and the image comes from an avatar, a drawable or a URL. A URL image
 * gets the active login's token and email added when the URL is trusted, then loads through that
 * login's image loader, and subclasses may override bindImage and getDefaultGravity.
 */
package ru.pelraro.ui.fragments.adapter

import android.accounts.Account
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.my.mail.R

import ru.pelraro.auth.Authenticator
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.imageloader.BaseBitmapDownloadedCallback
import ru.pelraro.imageloader.ImageLoaderRepository
import ru.pelraro.logic.content.ParsedAddress
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.presentation.PlatePresenter
import ru.pelraro.ui.presentation.PlatePresenter.PlateViewModel.Alignment
import ru.pelraro.util.TrustedUrlsMatcher
import ru.pelraro.utils.Locator
import ru.pelraro.utils.UriUtils

internal abstract class PlateBindDelegate(private val presenter: PlatePresenter) {

    /**
     * Every view is looked up once, when the holder is built; closeButton and title are typed
     * nullable so a layout may leave them out, while the other four are declared non-null.
     */
    open class BasePlateHolder(val itemView: View) : PlateHolder {
        override val closeButton: View? = itemView.findViewById(R.id.close_button)
        override val enableButton: Button = itemView.findViewById(R.id.enable_button)
        override val cancelButton: Button = itemView.findViewById(R.id.cancel_btn)
        override val image: ImageView = itemView.findViewById(R.id.plate_image)
        override val text: TextView = itemView.findViewById(R.id.plate_text)
        override val title: TextView? = itemView.findViewById(R.id.plate_title)
    }

    /**
     * Buttons with a null model are hidden and lose their listener, so a reused holder keeps no
     * click from an earlier plate; a text view whose model is null is left as it was.
     */
    fun bind(context: Context, holder: PlateHolder, viewModel: PlatePresenter.PlateViewModel) {
        // The plate type is stored as a keyed view tag, so code holding the button can read it
        // back with getTag(R.id.plate_type_tag_key).
        setPlateTypeTag(viewModel.type, holder.enableButton)
        bindPlateButton(context, viewModel.enableButton, holder.enableButton)
        bindPlateButton(context, viewModel.cancelButton, holder.cancelButton)
        bindButtonView(viewModel.closeButton, holder.closeButton)
        bindText(holder.text, viewModel.text)
        bindText(holder.title, viewModel.title)
        bindImage(holder.image, viewModel)
    }

    private fun setPlateTypeTag(plateType: String, okButton: Button) {
        okButton.setTag(R.id.plate_type_tag_key, plateType)
    }

    /**
     * ImageInfo picks the image source; any other value leaves the ImageView showing whatever it
     * had before.
     */
    open fun bindImage(imageView: ImageView, viewModel: PlatePresenter.PlateViewModel) {
        when (viewModel.imageInfo) {
            PlatePresenter.ImageInfo.AVATAR -> loadAvatar(imageView, viewModel.avatar)
            PlatePresenter.ImageInfo.DRAWABLE -> imageView.setImageDrawable(viewModel.drawable)
            PlatePresenter.ImageInfo.URL -> loadImageUrl(imageView, viewModel.imageUrl)
            else -> {
            }
        }
    }

    /**
     * With no active login the method returns before loading, leaving the current image; the
     * requested size is the view's current width and height, which are 0 before the view is laid
     * out.
     */
    private fun loadImageUrl(imageView: ImageView, url: String?) {
        val context = imageView.context
        val applicationContext = context.applicationContext
        val login = CommonDataManager.from(applicationContext).activeLogin ?: return
        val trustedUrl = TrustedUrlExtraParamProvider(applicationContext).appendTrustedParams(login, url)
        Locator.locate(applicationContext, ImageLoaderRepository::class.java)
            .getImageLoader(login)
            .loadSmall(trustedUrl, BaseBitmapDownloadedCallback(imageView), imageView.width, imageView.height, applicationContext, null)
    }

    /**
     * Adds the account's auth token and email to URLs that are recognised as trusted.
     */
    private class TrustedUrlExtraParamProvider(private val context: Context) {

        /**
         * A trusted URL keeps its own query parameters and gains token and email; for example, a
         * trusted URL with query a=1 comes back with a, token and email. Any other URL is returned
         * unchanged.
         */
        fun appendTrustedParams(login: String, urlWithoutToken: String?): String? {
            val builder = Uri.Builder()
            if (isTrustedUrl(urlWithoutToken)) {
                builder.appendQueryParameter("token", getAuthToken(login))
                builder.appendQueryParameter("email", login)
                return UriUtils.mergeQueryParams(Uri.parse(urlWithoutToken), builder.build()).toString()
            }
            return urlWithoutToken
        }

        /**
         * peekAuthToken only reads a token the AccountManager already holds and returns null if
         * none is cached; orEmpty turns that into an empty string, so the token parameter is then
         * added with an empty value.
         */
        fun getAuthToken(login: String): String =
            Authenticator.getAccountManager(context).peekAuthToken(Account(login, MailboxProfile.ACCOUNT_TYPE), Authenticator.MPOP_TOKEN_TYPE).orEmpty()

        /**
         * A URL counts as trusted whenever the matcher returns any non-null match.
         */
        fun isTrustedUrl(urlWithoutToken: String?): Boolean = TrustedUrlsMatcher(context).match(urlWithoutToken) != null
    }

    /**
     * The avatar string is parsed as an address: its email picks the avatar loader and its name is
     * passed to the load. The mapper wraps the downloaded bitmap in a BitmapDrawable that uses the
     * view's resources, and the CENTER scale type is set before the load starts.
     */
    private fun loadAvatar(imageView: ImageView, avatarUrl: String) {
        imageView.scaleType = ImageView.ScaleType.CENTER
        val imageLoader = Locator.locate(imageView.context, ImageLoaderRepository::class.java)
        val parsedAddress = ParsedAddress(avatarUrl)
        imageLoader.getAvatarLoader(parsedAddress.email)
            .loadAvatarMapped(
                imageView,
                parsedAddress.name,
                imageView.context,
                BaseBitmapDownloadedCallback.Mapper { bitmap -> BitmapDrawable(imageView.resources, bitmap) },
                null
            )
    }

    /**
     * A null model hides the button; otherwise it is shown, its click is wired, and its text and
     * background are styled.
     */
    private fun bindPlateButton(context: Context, model: PlatePresenter.PlateViewModel.Button?, button: Button) {
        if (model != null) {
            setupButtonClick(model, button)
            bindButton(context, button, model)
        } else {
            hideView(button)
        }
    }

    /**
     * Used for the close button, which gets only visibility and a click, with no text or
     * background styling; the view itself may be absent.
     */
    private fun bindButtonView(model: PlatePresenter.PlateViewModel.Button?, button: View?) =
        if (model != null) {
            setupButtonClick(model, button)
        } else {
            hideView(button)
        }

    private fun setupButtonClick(model: PlatePresenter.PlateViewModel.Button, button: View?) {
        button?.visibility = View.VISIBLE
        // The click runs the model's action against the presenter given to this delegate's
        // constructor.
        button?.setOnClickListener { model.action.perform(presenter) }
    }

    private fun hideView(button: View?) {
        // Clearing the listener as well as hiding means a reused, hidden view cannot fire an
        // action from an earlier plate.
        button?.setOnClickListener(null)
        button?.visibility = View.GONE
    }

    private fun bindButton(context: Context, button: Button, model: PlatePresenter.PlateViewModel.Button) {
        button.text = model.text
        // Without a model colour the button keeps its current text colour, which may be left over
        // from an earlier bind.
        if (model.textColor != null) {
            button.setTextColor(model.textColor!!)
        }

        val drawable = context.resources.getDrawable(R.drawable.custom_plate_button_bg).apply {
            // mutate gives this drawable its own state, so changing its colour does not change
            // other drawables loaded from the same resource.
            mutate()
        }
        // The colour is applied only when the background is a ShapeDrawable or GradientDrawable;
        // any other drawable type keeps the resource's colour.
        model.backgroundColor?.let { color ->
            when (drawable) {
                is ShapeDrawable -> {
                    drawable.paint.color = color
                }
                is GradientDrawable -> {
                    drawable.setColor(color)
                }
                else -> {
                }
            }
        }
        val borderDrawable = context.resources.getDrawable(R.drawable.selectable_item_bg_border, context.theme)
        // LayerDrawable draws its layers in array order, so the border is painted on top of the
        // coloured background.
        val layerDrawable = LayerDrawable(arrayOf(drawable, borderDrawable))
        button.background = layerDrawable
    }

    private fun bindText(textView: TextView?, model: PlatePresenter.PlateViewModel.Text?) {
        if (textView != null && model != null) {
            // A non-empty htmlText wins and is parsed as HTML; on API N and later compact mode is
            // used, and on older versions the one-argument call. A null or empty htmlText falls
            // back to plain text.
            model.htmlText.takeUnless(TextUtils::isEmpty)?.let { formattedText ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.text = Html.fromHtml(formattedText, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    textView.text = Html.fromHtml(formattedText)
                }
            } ?: run {
                textView.text = model.text
            }
            if (model.textColor != null) {
                textView.setTextColor(model.textColor!!)
            }
            if (model.textSize != null) {
                // The size is set through the TextView textSize property, which uses sp, so 14
                // gives 14sp.
                textView.textSize = model.textSize!!.toFloat()
            }
            val alignment = model.alignment
            val defaultGravity = getDefaultGravity(textView.context)
            // A null alignment uses getDefaultGravity. A given alignment sets only horizontal
            // gravity, unlike the default CENTER, which centres on both axes.
            textView.gravity = alignment?.toGravity() ?: defaultGravity
        }
    }

    /**
     * Maps each of the three alignments to a horizontal gravity; CENTER becomes CENTER_HORIZONTAL.
     */
    private fun Alignment.toGravity(): Int {
        return when (this) {
            Alignment.CENTER -> Gravity.CENTER_HORIZONTAL
            Alignment.LEFT -> Gravity.LEFT
            Alignment.RIGHT -> Gravity.RIGHT
        }
    }

    /**
     * The default centres text both ways; subclasses may override it.
     */
    open fun getDefaultGravity(context: Context): Int = Gravity.CENTER
}
