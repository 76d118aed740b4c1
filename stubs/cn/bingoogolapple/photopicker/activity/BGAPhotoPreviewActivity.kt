// Stand-in for the BGAPhotoPicker library (not served here): shows one photo or a list of them;
// where a save folder is given, a button copies the shown photo into it.
package cn.bingoogolapple.photopicker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.net.URL

class BGAPhotoPreviewActivity : PhotoPagerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpPager(intent.getStringArrayListExtra(EXTRA_PHOTOS) ?: ArrayList(), intent.getIntExtra(EXTRA_POSITION, 0))
        val saveDir = intent.getSerializableExtra(EXTRA_SAVE_DIR) as File?
        if (saveDir != null) {
            bar.addView(button("保存") { save(photos[position], saveDir) })
        }
    }

    private fun save(photo: String, saveDir: File) {
        Single.fromCallable {
            saveDir.mkdirs()
            val target = File(saveDir, photo.substringAfterLast('/'))
            (if (photo.startsWith("http")) URL(photo).openStream() else FileInputStream(photo)).use { input ->
                target.outputStream().use { input.copyTo(it) }
            }
            target
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ Toast.makeText(this, "已保存到 ${it.path}", Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show() })
    }

    companion object {
        private const val EXTRA_SAVE_DIR = "save_dir"
        private const val EXTRA_PHOTOS = "photos"
        private const val EXTRA_POSITION = "position"

        @JvmStatic
        fun newIntent(context: Context, saveDir: File?, photo: String): Intent = newIntent(context, saveDir, arrayListOf(photo), 0)

        @JvmStatic
        fun newIntent(context: Context, saveDir: File?, photos: ArrayList<String>, position: Int): Intent =
                Intent(context, BGAPhotoPreviewActivity::class.java)
                        .putExtra(EXTRA_SAVE_DIR, saveDir)
                        .putStringArrayListExtra(EXTRA_PHOTOS, photos)
                        .putExtra(EXTRA_POSITION, position)
    }
}
