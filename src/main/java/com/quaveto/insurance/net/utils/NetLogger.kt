/*
 * Routes each message from OkHttp's logging interceptor. A message that parses completely as a
 * JSON array or object is pretty-printed through Logger.json, and anything else, such as status or
 * header lines, goes to OkHttp's default logger.
 */
package com.quaveto.insurance.net.utils

import com.orhanobut.logger.Logger

import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NetLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        // The array check runs first: "[1,2]" matches it, while "{}" fails it and is matched by
        // isJsonObject.
        when {
            isJsonArray(message) -> Logger.json(message)
            isJsonObject(message) -> Logger.json(message)
            isXml(message) -> Logger.xml(message)
            else -> HttpLoggingInterceptor.Logger.DEFAULT.log(message)
        }
    }


    /**
     * Parsing the whole message is the test; the parsed value is discarded, and a JSONException
     * means the message is not an array.
     */
    private fun isJsonArray(input: String): Boolean {
        return try {
            JSONArray(input)
            true
        } catch (e: JSONException) {
            false
        }
    }

    private fun isJsonObject(input: String): Boolean {
        return try {
            JSONObject(input)
            true
        } catch (e: JSONException) {
            false
        }
    }

    private fun isXml(input: String): Boolean {
        return false
    }


}
