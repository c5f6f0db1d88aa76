/*
 * Points the base class's configuration GET at the rb path with the slot and app version as query
 * parameters. The base class handles the base address, timeouts and status mapping.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import android.net.Uri

/**
 * Asks for the configuration of one RB slot.
 */
class RequestConfigurationCommand(context: Context, params: RbParams) : ConfigurationServerRequest<RbParams>(context, params) {

    override fun buildUri(builder: Uri.Builder) {
        builder.appendPath("rb")
            .appendQueryParameter("slot", params.slot)
            .appendQueryParameter("app_version", params.appVersion)
    }
}
