package com.quaveto.insurance.model

/**
 * Key-value pairs kept in insertion order.
 */
class SimpleKeyValueCollection {
    val map = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        map[key] = value
    }
}
