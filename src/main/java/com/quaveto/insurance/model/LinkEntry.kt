/*
 * A link item: title, icon resource, fid and optional content text.
 */
package com.quaveto.insurance.model

data class LinkEntry(val title: String, val iconRes: Int, val fid: Int, val content: String?)
