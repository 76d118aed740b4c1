// Stand-in for the SlimAdapter library (not served here): asks for more items when the adapter's
// footer shows while hasMore() is true; the Handler hands the answer back to the adapter.
package net.idik.lib.slimadapter.ex.loadmore

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.idik.lib.slimadapter.SlimAdapter

abstract class SlimMoreLoader(context: Context, private val creator: SimpleLoadMoreViewCreator) {

    internal var adapter: SlimAdapter? = null
    private var footer: TextView? = null
    private var loading = false
    private var failed = false
    private val handler = Handler()

    abstract fun hasMore(): Boolean

    abstract fun onLoadMore(handler: Handler?)

    internal fun createView(parent: ViewGroup): View = creator.createView(parent).also { view ->
        footer = view
        // After an error a tap on the footer tries again.
        view.setOnClickListener { if (failed) load() }
    }

    internal fun showState(hasItems: Boolean) = show(when {
        !hasItems -> ""
        failed -> creator.errorHint
        loading -> creator.loadingHint
        hasMore() -> creator.pullToLoadMoreHint
        else -> creator.noMoreHint
    })

    internal fun loadMore() {
        if (loading || failed || !hasMore()) showState(true) else load()
    }

    private fun load() {
        loading = true
        failed = false
        show(creator.loadingHint)
        onLoadMore(handler)
    }

    private fun show(hint: String) {
        footer?.text = hint
    }

    inner class Handler {
        /**
         * items null: there is no more.
         */
        fun loadCompleted(items: List<*>?) {
            loading = false
            if (items == null) {
                show(creator.noMoreHint)
            } else {
                show(creator.pullToLoadMoreHint)
                adapter?.append(items)
            }
        }

        fun error() {
            loading = false
            failed = true
            show(creator.errorHint)
        }
    }
}
