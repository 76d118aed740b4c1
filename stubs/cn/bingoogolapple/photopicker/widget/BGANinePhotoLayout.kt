// Stand-in for the BGAPhotoPicker library (not served here): a grid of up to nine photo
// thumbnails; a tap is reported to the delegate.
package cn.bingoogolapple.photopicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout

/**
 * Attributes are ignored: always three columns of 80dp cells, where the library's attributes set
 * span count, item width and a large single photo.
 */
class BGANinePhotoLayout(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {

    interface Delegate {
        fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?)
    }

    private var delegate: Delegate? = null
    private var photos = ArrayList<String>()

    val data: ArrayList<String>
        get() = photos

    val itemCount: Int
        get() = photos.size

    var currentClickItemPosition = 0
        private set

    val currentClickItem: String
        get() = photos[currentClickItemPosition]

    init {
        columnCount = 3
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun setData(photos: ArrayList<String>) {
        this.photos = photos
        removeAllViews()
        photos.forEachIndexed { position, photo ->
            addView(thumbnail(context, photo).apply {
                setOnClickListener {
                    currentClickItemPosition = position
                    delegate?.onClickNinePhotoItem(this@BGANinePhotoLayout, it, position, photo, photos)
                }
            }, cellParams(context))
        }
    }
}
