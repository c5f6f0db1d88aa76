package ru.ok.android.api.rx.core

import io.reactivex.Single
import ru.ok.android.api.core.ApiClient
import ru.ok.android.api.core.ApiExecutableRequest

/** Runs a request on subscription and emits its parsed result. */
class RxApiClient(private val apiClient: ApiClient) {
    fun <T> execute(request: ApiExecutableRequest<T>): Single<T> =
        Single.fromCallable { apiClient.execute(request) }
}
