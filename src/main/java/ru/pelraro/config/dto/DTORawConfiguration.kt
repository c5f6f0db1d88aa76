package ru.pelraro.config.dto

import org.json.JSONObject

/**
 * One configuration as its source sent it: the JSON document of segments and config.
 */
class DTORawConfiguration(val json: JSONObject) {

    constructor(text: String) : this(JSONObject(text))

    /** This configuration with [other]'s keys laid over it, objects merged key by key. */
    fun mergedWith(other: DTORawConfiguration): DTORawConfiguration = DTORawConfiguration(merge(JSONObject(json.toString()), other.json))

    private fun merge(base: JSONObject, over: JSONObject): JSONObject {
        over.keys().forEach { key ->
            val value = over.get(key)
            val current = base.optJSONObject(key)
            base.put(key, if (value is JSONObject && current != null) merge(current, value) else value)
        }
        return base
    }
}
