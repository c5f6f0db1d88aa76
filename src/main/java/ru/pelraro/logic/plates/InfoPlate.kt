package ru.pelraro.logic.plates

import android.content.Context
import com.my.mail.R
import ru.pelraro.ui.presentation.Plate

/**
 * A plate of the mail list that the configuration defines: a built-in one, whose texts and icon are the app's own, or
 * a server-defined one (CUSTOM), whose look is all in its [CustomPlateInfo]. [id] tells it among the plates the user
 * has answered.
 */
class InfoPlate(val id: String, private val type: Type, private val info: CustomPlateInfo) : Plate {

    enum class Type(val textId: Int, val agreeTextId: Int, val cancelTextId: Int, val iconId: Int) {
        RATE_APP(R.string.rate_app_plate_text, R.string.rate_app_rate, R.string.rate_app_later, R.drawable.logo_own),
        SHARING(R.string.share_app_plate_text, R.string.share_app_plate_agree, 0, R.drawable.ic_dark_action_share),
        ADD_GOOGLE_MAILBOX(0, R.string.add_google_plate_agree, R.string.rate_app_later, R.drawable.logo_gmail),
        CUSTOM(0, 0, 0, 0);

        companion object {
            /** The type a configuration names ("rate_app", "custom", ...), or null for one this client doesn't know. */
            fun from(name: String): Type? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
        }
    }

    override fun getType(): Type = type

    override fun getTextId(): Int = type.textId

    override fun getAgreeTextId(): Int = type.agreeTextId

    override fun getIconId(): Int = type.iconId

    override fun getImageUrl(): String? = null

    override fun getAvatarEmail(): String? = null

    override fun getAgreeText(context: Context): String = context.getString(type.agreeTextId)

    override fun getCancelText(context: Context): String? = if (type.cancelTextId == 0) null else context.getString(type.cancelTextId)

    override fun getText(context: Context): String = context.getString(type.textId)

    override fun getCustomPlateInfo(): CustomPlateInfo = info
}
