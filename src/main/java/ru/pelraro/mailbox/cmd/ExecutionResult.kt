package ru.pelraro.mailbox.cmd

/**
 * How a command's execution ended, as ObservableFuture.obtainResult gives it.
 */
sealed class ExecutionResult<out T> {

    class Success<out T>(val value: T) : ExecutionResult<T>()

    class Failure(val error: Exception) : ExecutionResult<Nothing>()

    inline fun onFailure(action: (Exception) -> Unit): ExecutionResult<T> {
        if (this is Failure) action(error)
        return this
    }
}
