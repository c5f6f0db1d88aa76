/*
 * Fills in the path and query of the configuration URL for the omicron endpoint. The base class
 * supplies the base address, sends the GET and maps the status code to a result.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import android.net.Uri

/**
 * Asks for the OMICRON configuration; the server answers 304 when the app's version is current.
 */
class OmicronConfigurationRequest(context: Context, params: OmicronParams) : ConfigurationServerRequest<OmicronParams>(context, params) {

    override fun buildUri(builder: Uri.Builder) {
        // The segments are joined into a single parameter value; [a, b] becomes a,b, which the
        // builder then percent-encodes, and an empty list sends an empty value.
        builder.appendPath("omicron")
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("app_version", params.appVersion)
            .appendQueryParameter("os_version", params.osVersion)
            .appendQueryParameter("segments", params.segments.joinToString(","))
            .appendQueryParameter("behavior", params.behaviorName)
        // The three optional values are appended only when non-null, so a request made with no
        // stored version or hash sends none of those keys.
        params.configVersion?.let { builder.appendQueryParameter("config_v", it) }
        params.configHash?.let { builder.appendQueryParameter("hash", it) }
        params.segment?.let { builder.appendQueryParameter("segment", it) }
    }
}
