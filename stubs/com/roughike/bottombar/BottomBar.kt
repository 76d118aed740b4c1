// Stand-in for the BottomBar library (not served here): its tabs are its child views. A tap on a
// tab selects it and reports its id; a tap on the selected tab reports a reselect.
package com.roughike.bottombar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class BottomBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var selectListener: OnTabSelectListener? = null
    private var reselectListener: OnTabReselectListener? = null
    private var selected = -1

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener { onTabClicked(i) }
        }
    }

    /**
     * Selects without reporting.
     */
    fun selectTabAtPosition(position: Int) {
        selected = position
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.isSelected = i == position
            (tab as? TextView)?.setTextColor(if (i == position) SELECTED_COLOR else Color.GRAY)
        }
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        selectListener = listener
    }

    fun setOnTabReselectListener(listener: OnTabReselectListener) {
        reselectListener = listener
    }

    private fun onTabClicked(position: Int) {
        val tabId = getChildAt(position).id
        if (position == selected) {
            reselectListener?.onTabReSelected(tabId)
        } else {
            selectTabAtPosition(position)
            selectListener?.onTabSelected(tabId)
        }
    }

    companion object {
        private val SELECTED_COLOR = Color.parseColor("#1976D2")
    }
}

fun interface OnTabSelectListener {
    fun onTabSelected(tabId: Int)
}

fun interface OnTabReselectListener {
    fun onTabReSelected(tabId: Int)
}
