package com.quaveto.insurance.utils

import java.util.Calendar
import java.util.Locale

object Utils {

    private val states = arrayOf("未审核", "已生效", "已退保", "已到期")

    /**
     * The text of a policy's InsureMainState.
     */
    fun statusString(insureMainState: Int): String = states.getOrElse(insureMainState) { "未知" }

    /**
     * yyyy-MM-dd of the calendar's date.
     */
    fun dateString(calendar: Calendar): String =
            dateString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

    /**
     * yyyy-MM-dd; month is zero-based, as Calendar and DatePickerDialog give it.
     */
    fun dateString(year: Int, month: Int, day: Int): String =
            String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
}
