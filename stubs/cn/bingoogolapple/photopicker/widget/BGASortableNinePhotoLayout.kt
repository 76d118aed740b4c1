// Stand-in for the BGAPhotoPicker library (not served here): an editable grid of photo
// thumbnails, each with a delete mark, and an add cell while below maxItemCount; taps go to the
// delegate.
package cn.bingoogolapple.photopicker.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView

/**
 * Items cannot be dragged into a new order and no XML attributes are read, while the library's
 * layout supports drag sorting and is set up by attributes.
 */
class BGASortableNinePhotoLayout(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {

    interface Delegate {
        fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?)

        fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?)

        fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?)
    }

    private var delegate: Delegate? = null

    /**
     * Fixed at nine here; the library lets it be changed with setMaxItemCount.
     */
    val maxItemCount = 9

    var data = ArrayList<String>()
        set(value) {
            field = value
            render()
        }

    val itemCount: Int
        get() = data.size

    init {
        columnCount = 3
        render()
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun addMoreData(photos: ArrayList<String>) {
        data.addAll(photos)
        render()
    }

    fun removeItem(position: Int) {
        data.removeAt(position)
        render()
    }

    private fun render() {
        removeAllViews()
        data.forEachIndexed { position, photo ->
            val cell = FrameLayout(context)
            cell.addView(thumbnail(context, photo).apply {
                setOnClickListener { delegate?.onClickNinePhotoItem(this@BGASortableNinePhotoLayout, it, position, photo, data) }
            })
            cell.addView(TextView(context).apply {
                text = "×"
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.RED)
                setPadding(12, 0, 12, 0)
                setOnClickListener { delegate?.onClickDeleteNinePhotoItem(this@BGASortableNinePhotoLayout, it, position, photo, data) }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            addView(cell, cellParams(context))
        }
        if (data.size < maxItemCount) {
            addView(TextView(context).apply {
                text = "添加"
                gravity = Gravity.CENTER
                setBackgroundColor(Color.LTGRAY)
                setOnClickListener { delegate?.onClickAddNinePhotoItem(this@BGASortableNinePhotoLayout, it, data.size, data) }
            }, cellParams(context))
        }
    }
}
