/*
 * Holds either a success value or a failure error. The no-argument companion factories carry Unit
 * as their payload.
 */
package ru.pelraro.mailbox.cmd

/**
 * A value or an error, handed to callbacks.
 */
sealed class Result<out V, out E> {

    class Success<out V>(val value: V) : Result<V, Nothing>()

    class Failure<out E>(val error: E) : Result<Nothing, E>()

    fun isSuccess(): Boolean = this is Success

    /**
     * Null for a failure, and also for a success whose value is itself null.
     */
    fun getOrNull(): V? = (this as? Success)?.value

    companion object {
        fun <V> success(value: V): Result<V, Nothing> = Success(value)

        fun success(): Result<Unit, Nothing> = Success(Unit)

        fun <E> error(error: E): Result<Nothing, E> = Failure(error)

        fun error(): Result<Nothing, Unit> = Failure(Unit)
    }
}
