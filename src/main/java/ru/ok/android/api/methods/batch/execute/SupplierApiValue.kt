/*
 * Holds a string of the form methodName.responseFieldName as an API value. The internal
 * constructors build it through makeValue, write emits it as a plain JSON string, and intoParam
 * hands the same string to a new SupplierApiParam under the given name.
 */
package ru.ok.android.api.methods.batch.execute

import ru.ok.android.api.common.RefApiValue
import ru.ok.android.api.core.ApiRequest
import ru.ok.android.api.core.ApiUris
import ru.ok.android.api.json.JsonWriter

class SupplierApiValue : RefApiValue<String> {
    constructor(value: String) : super(value)

    internal constructor(methodName: String, responseFieldName: String) : this(
        makeValue(methodName, responseFieldName)
    )

    internal constructor(request: ApiRequest, responseFieldName: String) : this(
        makeValue(request, responseFieldName)
    )

    override fun write(writer: JsonWriter) {
        writer.value(value)
    }

    override fun intoParam(name: String): SupplierApiParam = SupplierApiParam(name, value)

    override fun isSupplied(): Boolean = true

    override fun shouldPost(): Boolean = true

    companion object {
        /**
         * Neither part is escaped, so dots inside them are kept: method "a.b" with field "c" gives
         * "a.b.c".
         */
        internal fun makeValue(methodName: String, responseFieldName: String): String =
            "$methodName.$responseFieldName"

        /**
         * Takes the method name from the request URI through ApiUris.parseMethod, then joins it
         * with the field as above.
         */
        internal fun makeValue(request: ApiRequest, responseFieldName: String): String =
            makeValue(ApiUris.parseMethod(request.uri), responseFieldName)
    }
}
