/*
 * Runs one callers database update as a command on the single NETWORK executor. It authorizes the
 * SDK, then asks it to update the database, and returns success unless authorization fails or the
 * update's error callback fires.
 */
package ru.pelraro.calleridentification.database

import android.content.Context
import ru.pelraro.calleridentification.CallerIdentificationDependencies
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandExecutor
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.mailbox.cmd.Result

class CallersDbUpdateCommand(private val context: Context) : Command<Unit, Result<Unit, Unit>>(null) {

    override fun onExecute(selector: ExecutorSelector): Result<Unit, Unit> {
        val sdk = CallerIdentificationDependencies(context).getSdk()
        var result: Result<Unit, Unit> = Result.success()

        if (sdk.authorize()) {
            // the update reports failures only through this callback
            sdk.updateDatabase { result = Result.error() }
        } else {
            // A failed authorization skips the update entirely.
            result = Result.error()
        }

        return result
    }

    override fun selectCodeExecutor(selector: ExecutorSelector): CommandExecutor {
        return selector.getSingleCommandExecutor("NETWORK")
    }

}
