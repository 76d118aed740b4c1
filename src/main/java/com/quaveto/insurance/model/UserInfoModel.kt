/*
 * Holds a name and a title as one immutable value.
 */
package com.quaveto.insurance.model

data class UserInfoModel(
        val name: String,
        val title: String
)
