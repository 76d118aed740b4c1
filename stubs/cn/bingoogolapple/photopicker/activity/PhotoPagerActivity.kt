// Stand-in for the BGAPhotoPicker library (not served here): shows photos one at a time, with
// buttons for the previous and the next; the preview screens build on it.
package cn.bingoogolapple.photopicker.activity

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

abstract class PhotoPagerActivity : Activity() {

    protected var photos = ArrayList<String>()
    protected var position = 0
    private lateinit var imageView: ImageView
    private lateinit var indexTextView: TextView

    /**
     * The row of buttons above the photo, where subclasses add their own.
     */
    protected lateinit var bar: LinearLayout

    protected fun setUpPager(photos: ArrayList<String>, position: Int) {
        this.photos = photos
        imageView = ImageView(this)
        indexTextView = TextView(this)
        bar = LinearLayout(this).apply {
            addView(button("上一张") { show(this@PhotoPagerActivity.position - 1) })
            addView(indexTextView)
            addView(button("下一张") { show(this@PhotoPagerActivity.position + 1) })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        show(position)
    }

    protected open fun show(index: Int) {
        if (index !in photos.indices) return
        position = index
        indexTextView.text = "${index + 1}/${photos.size}"
        Glide.with(this).load(photos[index]).into(imageView)
    }

    protected fun button(text: String, onClick: () -> Unit) = Button(this).apply {
        this.text = text
        setOnClickListener { onClick() }
    }
}
