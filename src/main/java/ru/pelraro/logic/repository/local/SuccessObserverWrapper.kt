package ru.pelraro.logic.repository.local

import ru.pelraro.arbiter.SuccessObserver

/**
 * Hands a command's result to a block; cancellation and errors are dropped.
 */
class SuccessObserverWrapper<T>(private val onSuccess: (T) -> Unit) : SuccessObserver<T>() {
    override fun onDone(result: T) = onSuccess(result)
}
