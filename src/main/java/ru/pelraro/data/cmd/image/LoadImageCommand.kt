/*
 * Runs on the executor named NETWORK. It opens an HTTP stream for the URL with a 30-second
 * timeout, decodes the bytes with BitmapFactory and wraps the bitmap in a drawable bound to the
 * resources captured in Params. Params are only made through their Builder, which reads the
 * resources from the context when build is called.
 */
package ru.pelraro.data.cmd.image

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.IOException
import ru.pelraro.imageloader.HttpImageDownloader
import ru.pelraro.imageloader.ImageParameters
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandExecutor
import ru.pelraro.mailbox.cmd.ExecutorSelector

/**
 * Downloads an image by its URL and decodes it into a drawable. A failed download or an
 * undecodable answer gives a result without a drawable.
 */
class LoadImageCommand(context: Context, params: Params) : Command<LoadImageCommand.Params, LoadImageCommand.Result>(params) {

    class Params private constructor(val url: String, val login: String?, val resources: Resources) {
        class Builder(private val url: String) {
            private var login: String? = null

            fun setLogin(login: String): Builder = apply { this.login = login }

            /**
             * The resources are taken here, at build time. They later set the density of the
             * BitmapDrawable that wraps the decoded bitmap.
             */
            fun build(context: Context): Params = Params(url, login, context.resources)
        }
    }

    class Result(val drawable: Drawable?)

    override fun onExecute(selector: ExecutorSelector): Result {
        return try {
            // use closes the stream whether decoding returns or throws. decodeStream returns null
            // for bytes it cannot decode, so the drawable is null instead of an exception being
            // thrown.
            HttpImageDownloader(TIMEOUT_MS).download(ImageParameters(params.url)).use { stream ->
                Result(BitmapFactory.decodeStream(stream)?.let { BitmapDrawable(params.resources, it) })
            }
        } catch (e: IOException) {
            // Only IOException becomes an empty result; any other exception from the download or
            // decoding propagates out of onExecute.
            Result(null)
        }
    }

    override fun selectCodeExecutor(selector: ExecutorSelector): CommandExecutor = selector.getSingleCommandExecutor("NETWORK")

    companion object {
        private const val TIMEOUT_MS = 30_000
    }
}
