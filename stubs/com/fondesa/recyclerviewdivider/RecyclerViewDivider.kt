// Stand-in for the RecyclerViewDivider library (not served here): an item decoration that draws
// lines of one colour and size under each group of items and between the items of a group, as
// the visibility factory says for each group (all of them when none is given).
package com.fondesa.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fondesa.recyclerviewdivider.factories.VisibilityFactory

/**
 * Space and lines go only to the right of and below items, so even a horizontal
 * LinearLayoutManager gets lines below each item; the library follows the list's orientation.
 */
class RecyclerViewDivider private constructor(color: Int, private val size: Int,
                                              private val visibilityFactory: VisibilityFactory?) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    fun addTo(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(this)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val grid = parent.layoutManager as? GridLayoutManager
        val spanCount = grid?.spanCount ?: 1
        val lookup = grid?.spanSizeLookup
        val groupIndex = lookup?.getSpanGroupIndex(position, spanCount) ?: position
        val groupCount = (lookup?.getSpanGroupIndex(state.itemCount - 1, spanCount) ?: state.itemCount - 1) + 1
        val visibility = visibilityFactory?.displayDividerForItem(groupCount, groupIndex) ?: VisibilityFactory.SHOW_ALL
        val lastInGroup = lookup == null ||
                lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) == spanCount
        outRect.set(0, 0,
                if (visibility and VisibilityFactory.SHOW_ITEMS_ONLY != 0 && !lastInGroup) size else 0,
                if (visibility and VisibilityFactory.SHOW_GROUP_ONLY != 0) size else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val right = manager.getRightDecorationWidth(child)
            val bottom = manager.getBottomDecorationHeight(child)
            canvas.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + right).toFloat(), child.bottom.toFloat(), paint)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + right).toFloat(), (child.bottom + bottom).toFloat(), paint)
        }
    }

    /**
     * Only colour, size and visibility are offered; the library's builder also takes drawable,
     * margin and tint settings.
     */
    class Builder(private val context: Context) {
        private var color = Color.LTGRAY
        private var size = 1
        private var visibilityFactory: VisibilityFactory? = null

        fun color(color: Int) = apply { this.color = color }

        fun size(size: Int) = apply { this.size = size }

        fun visibilityFactory(visibilityFactory: VisibilityFactory) = apply { this.visibilityFactory = visibilityFactory }

        fun build() = RecyclerViewDivider(color, size, visibilityFactory)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Builder(context)
    }
}
