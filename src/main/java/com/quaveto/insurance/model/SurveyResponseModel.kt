package com.quaveto.insurance.model

/**
 * One survey as listSurvey returns it. pics are paths relative to the API base URL.
 */
class SurveyResponseModel {
    var username = ""
    var description = ""
    var datetime = ""
    var location: String? = null
    var pics: List<String> = ArrayList()
}
