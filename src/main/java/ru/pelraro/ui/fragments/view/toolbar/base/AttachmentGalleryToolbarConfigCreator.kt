package ru.pelraro.ui.fragments.view.toolbar.base

import android.app.Activity
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

/** The attachment gallery's toolbar; a locked (unknown) attachment keeps the locked image menu. */
class AttachmentGalleryToolbarConfigCreator(private val activity: Activity, private val locked: Boolean) : ToolbarConfigurationCreator {
    override fun create(): ThemeToolbarConfiguration =
            if (locked) UnknownLeelooToolbarConfig(activity) else ImageLeelooToolbarConfig(activity)
}
