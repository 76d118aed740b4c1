// Stand-in for the BGAPhotoPicker library (not served here): the thumbnail cell its grids share.
package cn.bingoogolapple.photopicker.widget

import android.content.Context
import android.graphics.Color
import android.widget.GridLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * A square grid cell of 80dp with a 4dp margin.
 */
internal fun cellParams(context: Context) = GridLayout.LayoutParams().apply {
    val density = context.resources.displayMetrics.density
    width = (80 * density).toInt()
    height = width
    val margin = (4 * density).toInt()
    setMargins(margin, margin, margin, margin)
}

/**
 * The photo at path, a file path or a URL, loaded through Glide.
 */
internal fun thumbnail(context: Context, path: String) = ImageView(context).apply {
    scaleType = ImageView.ScaleType.CENTER_CROP
    setBackgroundColor(Color.LTGRAY)
    Glide.with(context).load(path).into(this)
}
