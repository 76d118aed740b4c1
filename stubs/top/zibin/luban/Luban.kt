// Stand-in for the Luban library (not served here): a scaled-down JPEG copy of an image in the
// app's cache.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class Luban private constructor(private val context: Context) {

    private lateinit var file: File

    fun load(file: File) = apply { this.file = file }

    /**
     * Halves the image until its longer side is at most 1280 pixels, then writes it at quality 60.
     */
    fun get(): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        val target = File.createTempFile("luban", ".jpg", context.cacheDir)
        target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return target
    }

    companion object {
        private const val MAX_SIDE = 1280

        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
