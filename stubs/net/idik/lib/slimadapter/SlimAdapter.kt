// Stand-in for the SlimAdapter library (not served here): a RecyclerView adapter that draws each
// item with the layout and injector registered for the item's class, with DiffUtil updates and
// load-more (a footer row; a LinearLayoutManager's list asks for more when it shows).
package net.idik.lib.slimadapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import net.idik.lib.slimadapter.ex.loadmore.SlimMoreLoader
import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector

open class SlimAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val types = ArrayList<Class<*>>()
    private val layouts = ArrayList<Int>()
    private val injectors = ArrayList<SlimInjector<Any?>>()
    private var data: List<Any?> = ArrayList()
    private var diff = false
    private var moreLoader: SlimMoreLoader? = null

    inline fun <reified T> register(layoutRes: Int, injector: SlimInjector<T>): SlimAdapter =
            register(T::class.java, layoutRes, injector)

    @Suppress("UNCHECKED_CAST")
    fun <T> register(type: Class<T>, layoutRes: Int, injector: SlimInjector<T>): SlimAdapter {
        types.add(type)
        layouts.add(layoutRes)
        injectors.add(injector as SlimInjector<Any?>)
        return this
    }

    /**
     * updateData then dispatches the changes that DiffUtil finds, instead of a full refresh.
     */
    fun enableDiff(): SlimAdapter = apply { diff = true }

    /**
     * Adds a footer row after the items; when it shows, the loader is asked for more.
     */
    fun enableLoadMore(loader: SlimMoreLoader): SlimAdapter = apply {
        loader.adapter = this
        moreLoader = loader
    }

    fun attachTo(recyclerView: RecyclerView): SlimAdapter = apply { recyclerView.adapter = this }

    fun getItem(position: Int): Any? = data[position]

    fun updateData(list: List<*>): SlimAdapter {
        val old = data
        data = ArrayList(list)
        if (diff) {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = data.size
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == data[newPosition]
                override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = true
            }).dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
        return this
    }

    internal fun append(items: List<*>) {
        val start = data.size
        data = data + items
        notifyItemRangeInserted(start, items.size)
    }

    override fun getItemCount() = data.size + if (moreLoader == null) 0 else 1

    override fun getItemViewType(position: Int): Int {
        if (position == data.size) return FOOTER
        val item = data[position]
        val type = types.indexOfFirst { it.isInstance(item) }
        check(type >= 0) { "no layout registered for ${item?.javaClass}" }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == FOOTER) moreLoader!!.createView(parent)
        else LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * With a loader, asks for more whenever the footer shows: after a scroll, or after a layout
     * that changed the items in sight.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val loader = moreLoader ?: return
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val last = (view.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                // Posted: the adapter may not change while the list lays out.
                if (last == data.size && data.isNotEmpty()) view.post { loader.loadMore() }
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == data.size) {
            moreLoader!!.showState(data.isNotEmpty())
        } else {
            injectors[holder.itemViewType].onInject(data[position], DefaultViewInjector(holder.itemView))
        }
    }

    companion object {
        private const val FOOTER = -1

        @JvmStatic
        fun create(): SlimAdapter = SlimAdapter()

        @JvmStatic
        fun <T : SlimAdapter> create(type: Class<T>): T = type.newInstance()
    }
}
