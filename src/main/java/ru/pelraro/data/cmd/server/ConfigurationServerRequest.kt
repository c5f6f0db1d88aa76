package ru.pelraro.data.cmd.server

import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import java.net.HttpURLConnection
import java.net.URL
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandExecutor
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorSelector

/**
 * A GET to the configuration server, whose address is the setting [PREF_URL] (default shared
 * preferences) or else the system property of that name; with neither, no request is made (ERROR).
 * 200 gives OK with the configuration, 304 NOT_MODIFIED, anything else ERROR.
 */
abstract class ConfigurationServerRequest<P>(private val context: Context, params: P) : Command<P, CommandStatus<*>>(params) {

    protected abstract fun buildUri(builder: Uri.Builder)

    override fun onExecute(selector: ExecutorSelector): CommandStatus<*> {
        val base = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_URL, System.getProperty(PREF_URL)) ?: return CommandStatus.ERROR<Any?>()
        val builder = Uri.parse(base).buildUpon()
        buildUri(builder)
        val connection = URL(builder.build().toString()).openConnection() as HttpURLConnection
        return try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            when (connection.responseCode) {
                HttpURLConnection.HTTP_OK -> CommandStatus.OK(DTORawConfiguration(connection.inputStream.bufferedReader().readText()))
                HttpURLConnection.HTTP_NOT_MODIFIED -> CommandStatus.NOT_MODIFIED<Any?>()
                else -> CommandStatus.ERROR<Any?>(connection.responseCode)
            }
        } finally {
            connection.disconnect()
        }
    }

    override fun selectCodeExecutor(selector: ExecutorSelector): CommandExecutor = selector.getSingleCommandExecutor("NETWORK")

    companion object {
        const val PREF_URL = "config_api_url"
        private const val TIMEOUT_MS = 30_000
    }
}
