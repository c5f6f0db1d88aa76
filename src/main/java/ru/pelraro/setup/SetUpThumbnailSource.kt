package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.filemanager.thumbsource.MediaStoreThumbnailSource
import ru.pelraro.filemanager.thumbsource.ThumbnailSource

/**
 * Registers the file picker's source of device images and videos.
 */
class SetUpThumbnailSource : SetUpService(ThumbnailSource::class.java) {
    override fun createService(application: MailApplication): Any = MediaStoreThumbnailSource(application.contentResolver)
}
