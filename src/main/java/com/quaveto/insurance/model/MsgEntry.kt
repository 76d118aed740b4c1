/*
 * A message item's title and content, compared by value.
 */
package com.quaveto.insurance.model

data class MsgEntry(val title: String, val content: String)
