package ru.ok.android.api.methods.batch.execute

import ru.ok.android.api.core.ApiRequest

/** A request that runs several calls in one; the id tells batches apart in the logs. */
interface BatchApiRequest : ApiRequest {
    val id: String?
}
