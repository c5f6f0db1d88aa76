/*
 * Loads app configurations through a chain of commands. A first command builds request parameters.
 * When it finishes, the group queues a server request for each configuration type whose checker
 * reports it outdated, plus a read of the settings file from disk. onExecuteCommand inspects each
 * command's result as it completes and collects successful payloads into one shared
 * LoadConfigurationResult, which is set again as the group's result after every addition. The
 * later commands exist only because they are added from the parameters command's result, so that
 * command must run first.
 */
package ru.pelraro.config

import android.content.Context
import org.json.JSONException
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.data.cmd.server.OmicronConfigurationRequest
import ru.pelraro.data.cmd.server.OmicronParams
import ru.pelraro.data.cmd.server.RbParams
import ru.pelraro.data.cmd.server.RequestConfigurationCommand
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandExecutor
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.serverapi.ServerCommandBase
import ru.pelraro.util.DirectoryRepository

class LoadConfigurationCommandGroup(private val context: Context, private val params: Params) : CommandGroup() {

    /**
     * This object is shared by all commands; each successful load adds to it and the same instance
     * is passed to setResult again, so the group result grows as commands finish.
     */
    private val result = LoadConfigurationResult()

    init {
        addCommand(CreateParamsCommand(context, params))
    }

    @Throws(JSONException::class)
    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, selector: ExecutorSelector): R? {
        val cmdResult = super.onExecuteCommand(command, selector)
        when {
            command is CreateParamsCommand && cmdResult is CreateParamsCommand.ResultParamsData -> {
                // Checkers for types other than OMICRON and RB are skipped here, and the settings
                // read is queued whatever the checkers report.
                params.configOutdatingCheckers
                        .forEach { (configType, checker) ->
                            when {
                                configType == ConfigurationType.OMICRON && checker.isOutdated() -> addCommand(OmicronConfigurationRequest(context, cmdResult.omicronParams))
                                configType == ConfigurationType.RB && checker.isOutdated() -> addCommand(RequestConfigurationCommand(context, cmdResult.rbParams))
                            }
                        }

                addCommand(createReadSettingsCommand())
            }
            command is OmicronConfigurationRequest -> {
                // Omicron data is kept only when the status is OK and not "not modified", so an
                // unchanged server config adds nothing.
                if (ServerCommandBase.statusOK(cmdResult) && !ServerCommandBase.statusNotModified(cmdResult)) {
                    result.addConfiguration(ConfigurationType.OMICRON, (cmdResult as CommandStatus.OK<*>).data as DTORawConfiguration)
                    setResult(result)
                }
            }
            command is RequestConfigurationCommand -> {
                // RB data is kept on any OK status, with no not-modified check.
                if (ServerCommandBase.statusOK(cmdResult)) {
                    result.addConfiguration(ConfigurationType.RB, (cmdResult as CommandStatus.OK<*>).data as DTORawConfiguration)
                    setResult(result)
                }
            }
            command is ReadConfigurationFromDiskCommand -> {
                // A null result from the disk read adds nothing and leaves the group result as it
                // was.
                command.result?.let {
                    result.addConfiguration(ConfigurationType.SETTINGS, it)
                    setResult(result)
                }
            }
        }
        // The command's own result is passed back unchanged; the collected configurations travel
        // only through setResult.
        return cmdResult
    }

    private fun createReadSettingsCommand(): Command<*, *> {
        val settingsConfigPath = DirectoryRepository.getInstance(context).getFilePath(ConfigurationType.SETTINGS.fileName)
        return ReadConfigurationFromDiskCommand(context, settingsConfigPath)
    }

    data class Params(
            val configOutdatingCheckers: Map<ConfigurationType, ConfigurationOutdatingChecker>,
            val segments: List<String>,
            val behaviorName: String,
            val currentOmicronConfigVersion: String?,
            val currentOmicronConfigHash: String?,
            val currentOmicronSegment: String?)

    class CreateParamsCommand(
            private val mContext: Context,
            params: Params
    ) : Command<Any?, Any?>(params) {

        override fun onExecute(selector: ExecutorSelector): Any? {
            return buildResultParams(selector)
        }

        override fun selectCodeExecutor(selector: ExecutorSelector): CommandExecutor {
            // Building parameters runs on the executor named COMPUTATION.
            return selector.getSingleCommandExecutor("COMPUTATION")
        }

        protected fun buildResultParams(selector: ExecutorSelector): ResultParamsData {
            // The Params handed to the constructor is stored by Command as its params and cast
            // back here.
            val params = params as Params
            val omicronParams: OmicronParams = OmicronParams.Default.from(mContext,
                    params.segments, params.behaviorName, params.currentOmicronConfigVersion,
                    params.currentOmicronConfigHash, params.currentOmicronSegment)
            // The RB parameters use a fixed slot string rather than any value from Params.
            val rbParams: RbParams = RbParams.Default.fromSlot(mContext, "10457")
            return ResultParamsData(omicronParams, rbParams)
        }

        data class ResultParamsData(
                val omicronParams: OmicronParams,
                val rbParams: RbParams
        )
    }
}
