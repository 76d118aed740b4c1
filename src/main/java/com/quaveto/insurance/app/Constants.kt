package com.quaveto.insurance.app

object Constants {

    /**
     * Settings, read from the system properties kk.api.url and kk.geocoder.url: the backend (it
     * must end with "/") and the reverse geocoder.
     */
    @JvmField
    val API_BASE_URL: String = System.getProperty("kk.api.url")

    @JvmField
    val GEOCODER_URL: String = System.getProperty("kk.geocoder.url")

    /**
     * Sent with the calls that take a key field.
     */
    const val key = "kk-field-survey"

    const val allUsersUrl = "api/allUsers"
    const val sendMsgCodeUrl = "api/sendMsgCode"
    const val checkMsgCodeUrl = "api/checkMsgCode"
    const val uploadPicUrl = "api/uploadPic"
    const val addSurveyUrl = "api/addSurvey"
    const val listSurveyUrl = "api/listSurvey"
    const val homeInfoUrl = "api/homeInfo"
    const val queryInsureDocUrl = "api/queryInsureDoc"
    const val querySummaryUrl = "api/querySummary"

    const val sp_name = "kk_insurance"
    const val login_success_key = "login_success"
    const val user_model_key = "user_model"

    const val unknownError = "未知错误"

    /**
     * User numbers allowed into 汇总统计.
     */
    val superUsers = listOf("320080001")
}
