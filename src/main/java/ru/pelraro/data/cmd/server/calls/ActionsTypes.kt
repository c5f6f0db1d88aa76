package ru.pelraro.data.cmd.server.calls

/**
 * The room commands that the calls API names.
 */
enum class ActionsTypes(val actionName: String) {
    ACCEPT_CALL("accept"),
    ADD_PARTICIPANT("add"),
    CALL("call")
}
