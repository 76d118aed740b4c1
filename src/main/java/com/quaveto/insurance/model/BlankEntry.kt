package com.quaveto.insurance.model

import android.support.v4.content.ContextCompat
import com.quaveto.insurance.R
import com.quaveto.insurance.app.KKApplication_
import com.quaveto.insurance.utils.ImageUtil

/**
 * A full-width spacer row of heightDp.
 */
data class BlankEntry(val heightDp: Int = 10,
                      val backgroundColor: Int = ContextCompat.getColor(KKApplication_.getInstance(), R.color.defaultWindowBackgroundColor)) {
    /**
     * heightDp in pixels.
     */
    val height: Int
        get() = ImageUtil.dp2px(KKApplication_.getInstance(), heightDp.toFloat())
}
