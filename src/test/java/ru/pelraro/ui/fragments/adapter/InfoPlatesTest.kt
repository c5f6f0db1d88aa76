package ru.pelraro.ui.fragments.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.logic.plates.CustomPlateInfo
import ru.pelraro.ui.presentation.Plate
import ru.pelraro.ui.presentation.PlatePresenter
import ru.pelraro.ui.presentation.ViewModelMapper

/** A server-defined plate maps to its view model and binds onto the bottom plate; its buttons reach the presenter. */
@RunWith(RobolectricTestRunner::class)
class InfoPlatesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private enum class Kind { CUSTOM }

    private val info = object : CustomPlateInfo {
        override fun getImageUrl(): String? = null
        override fun getAvatarRfc822Email(): String? = null
        override fun getLocation() = CustomPlateInfo.Location.MESSAGE_LIST_POPUP
        override fun getAgreeButton() = object : CustomPlateInfo.StyledButton {
            override fun getTitle() = "Try it"
            override fun getTextColor() = "#FFFFFF"
            override fun getTextColorNight(): String? = null
            override fun getFillColor(): String? = null
            override fun getFillColorNight(): String? = null
        }
        override fun getDisagreeButton(): CustomPlateInfo.StyledButton? = null
        override fun getText(type: CustomPlateInfo.TextInfo.Type): CustomPlateInfo.TextInfo? =
            if (type == CustomPlateInfo.TextInfo.Type.TITLE) null else object : CustomPlateInfo.TextInfo {
                override fun getText() = "plain"
                override fun getFormattedText() = "<b>New</b> look"
                override fun getAlignment() = Gravity.RIGHT
                override fun getSize() = 18
                override fun getTextColor() = "#00FF00"
                override fun getTextColorNight(): String? = null
            }
        override fun isVisibleCloseButton() = true
    }

    private val plate = object : Plate {
        override fun getType(): Enum<*> = Kind.CUSTOM
        override fun getTextId() = 0
        override fun getAgreeTextId() = 0
        override fun getIconId() = 0
        override fun getImageUrl(): String? = null
        override fun getAvatarEmail(): String? = null
        override fun getAgreeText(context: Context): String? = null
        override fun getCancelText(context: Context): String? = null
        override fun getText(context: Context): String? = null
        override fun getCustomPlateInfo() = info
    }

    @Test
    fun customPlateBindsAndItsButtonsReachThePresenter() {
        val clicks = mutableListOf<String>()
        val presenter = object : PlatePresenter {
            override fun onAgreeClicked() { clicks += "agree" }
            override fun onCancelClicked() { clicks += "cancel" }
            override fun onCloseClicked() { clicks += "close" }
        }
        val model = ViewModelMapper.CustomPlateViewModelMapper().map(plate, activity)
        val delegate = BottomPlateBindDelegate(presenter)
        val holder = delegate.createHolder(null, activity)
        delegate.bind(activity, holder, model)

        assertEquals("New look", holder.text.text.toString())
        assertEquals(Gravity.RIGHT, holder.text.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        assertEquals(Color.GREEN, holder.text.currentTextColor)
        assertEquals(Gravity.LEFT, holder.title!!.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        assertEquals("Try it", holder.enableButton.text.toString())
        assertEquals(View.GONE, holder.cancelButton.visibility)
        assertEquals(View.GONE, holder.image.visibility)
        assertEquals("CUSTOM", holder.enableButton.getTag(com.my.mail.R.id.plate_type_tag_key))

        holder.enableButton.performClick()
        holder.closeButton!!.performClick()
        assertEquals(listOf("agree", "close"), clicks)
    }
}
