/*
 * Wraps a string reference of the form method.field as a named API parameter. The internal
 * constructors build that string through SupplierApiValue.makeValue, and writeValue emits it as a
 * plain JSON string.
 */
package ru.ok.android.api.methods.batch.execute

import ru.ok.android.api.common.RefApiParam
import ru.ok.android.api.core.ApiRequest
import ru.ok.android.api.json.JsonWriter

class SupplierApiParam : RefApiParam<String> {
    constructor(name: String, value: String) : super(name, value)

    internal constructor(name: String, methodName: String, responseFieldName: String) : this(
        name,
        SupplierApiValue.makeValue(methodName, responseFieldName)
    )

    internal constructor(name: String, request: ApiRequest, responseFieldName: String) : this(
        name,
        SupplierApiValue.makeValue(request, responseFieldName)
    )

    override fun writeValue(writer: JsonWriter) {
        writer.value(value)
    }

    /**
     * Both flags return true for every value, whichever constructor built it.
     */
    override fun isSupplied(): Boolean = true

    override fun shouldPost(): Boolean = true
}
