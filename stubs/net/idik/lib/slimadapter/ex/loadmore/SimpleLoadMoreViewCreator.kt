// Stand-in for the SlimAdapter library (not served here): the load-more footer, a line of text
// telling the loader's state.
package net.idik.lib.slimadapter.ex.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class SimpleLoadMoreViewCreator(private val context: Context) {
    internal var pullToLoadMoreHint = ""
    internal var noMoreHint = ""
    internal var errorHint = ""
    internal var loadingHint = ""

    fun setPullToLoadMoreHint(hint: String) = apply { pullToLoadMoreHint = hint }

    fun setNoMoreHint(hint: String) = apply { noMoreHint = hint }

    fun setErrorHint(hint: String) = apply { errorHint = hint }

    fun setLoadingHint(hint: String) = apply { loadingHint = hint }

    internal fun createView(parent: ViewGroup) = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
