// Stand-in for the RecyclerViewDivider library (not served here): tells which dividers a group
// of items (a row of a grid, an item of a list) gets.
package com.fondesa.recyclerviewdivider.factories

abstract class VisibilityFactory {

    /**
     * One of SHOW_NONE, SHOW_ITEMS_ONLY (lines between the items of the group), SHOW_GROUP_ONLY (a
     * line under the group) and SHOW_ALL.
     */
    abstract fun displayDividerForItem(groupCount: Int, groupIndex: Int): Int

    companion object {
        const val SHOW_NONE = 0
        const val SHOW_ITEMS_ONLY = 1
        const val SHOW_GROUP_ONLY = 2
        const val SHOW_ALL = 3
    }
}
