package com.quaveto.insurance.model

/**
 * A cell of the home screen's function grid; fid tells which screen it opens.
 */
data class FuncEntry(val title: String, val iconRes: Int?, val fid: Int?, val colorRes: Int?)
