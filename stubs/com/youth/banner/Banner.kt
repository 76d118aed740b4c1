// Stand-in for the Banner library (not served here): shows one image at a time through the image
// loader, the next after each delay, and reports the position of a tap. A banner style other than
// 0 shows an "n/total" indicator on the bottom edge: indicator gravity 5 at its start, 7 at its
// end, otherwise in its centre.
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * Nothing can be swiped: one ImageView changes on the timer, where the library pages through a
 * ViewPager the user can drag.
 */
class Banner(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val indicator = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0x80000000.toInt())
        setPadding(12, 4, 12, 4)
    }
    private var bannerStyle = 0
    private var indicatorGravity = 0
    private var delayTime = 3000L
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var images: List<*> = emptyList<Any>()
    private var current = 0

    private val next: Runnable = object : Runnable {
        override fun run() {
            show(current + 1)
            postDelayed(this, delayTime)
        }
    }

    init {
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        imageView.setOnClickListener { listener?.onBannerClick(current) }
    }

    fun setBannerStyle(bannerStyle: Int) {
        this.bannerStyle = bannerStyle
    }

    fun setIndicatorGravity(indicatorGravity: Int) {
        this.indicatorGravity = indicatorGravity
    }

    fun setDelayTime(delayTime: Int) {
        this.delayTime = delayTime.toLong()
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    fun setOnBannerListener(listener: OnBannerListener) {
        this.listener = listener
    }

    fun setImages(images: List<*>) {
        this.images = images
    }

    fun start() {
        removeCallbacks(next)
        // Every style other than 0 shows this number text; the library's styles also include dot
        // indicators and titles.
        indicator.visibility = if (bannerStyle == 0 || images.isEmpty()) View.GONE else View.VISIBLE
        (indicator.layoutParams as LayoutParams).gravity = Gravity.BOTTOM or when (indicatorGravity) {
            5 -> Gravity.START
            7 -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        show(0)
        if (images.size > 1) postDelayed(next, delayTime)
    }

    private fun show(index: Int) {
        if (images.isEmpty()) return
        current = index % images.size
        imageLoader?.displayImage(context, images[current], imageView)
        indicator.text = "${current + 1}/${images.size}"
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
