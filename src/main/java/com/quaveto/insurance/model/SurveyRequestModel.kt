/*
 * Carries the fields of a new survey, which addSurvey sends as its JSON request body.
 */
package com.quaveto.insurance.model

data class SurveyRequestModel(
        val urls: List<String>,
        val desc: String,
        val location: String?,
        val longlat: String,
        val userid: String,
        val username: String,
        val type: Int
)
