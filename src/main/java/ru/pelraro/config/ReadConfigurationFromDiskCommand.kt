/*
 * Reads one saved raw configuration as a command run on the FILE_IO single-command executor.
 */
package ru.pelraro.config

import android.content.Context
import java.io.File
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandExecutor
import ru.pelraro.mailbox.cmd.ExecutorSelector

/**
 * Reads a configuration saved at [path]; the result is null when there is none.
 */
class ReadConfigurationFromDiskCommand(context: Context, path: String) : Command<String, DTORawConfiguration>(path) {

    override fun onExecute(selector: ExecutorSelector): DTORawConfiguration? {
        val file = File(params)
        // The text is parsed as a JSON object here, so malformed content throws out of onExecute
        // rather than giving null.
        return if (file.exists()) DTORawConfiguration(file.readText()) else null
    }

    override fun selectCodeExecutor(selector: ExecutorSelector): CommandExecutor = selector.getSingleCommandExecutor("FILE_IO")
}
