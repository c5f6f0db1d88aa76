package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.imageloader.ImageLoaderRepository

/**
 * Registers the app's image loaders; Glide picks up their model loader from the manifest's module.
 */
class SetUpImageLoader : SetUpService(ImageLoaderRepository::class.java) {
    override fun createService(application: MailApplication): Any = ImageLoaderRepository(application)
}
