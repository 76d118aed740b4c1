// Stand-in for the Banner library (not served here): told the position of a tapped image.
package com.youth.banner.listener

fun interface OnBannerListener {
    fun onBannerClick(position: Int)
}
