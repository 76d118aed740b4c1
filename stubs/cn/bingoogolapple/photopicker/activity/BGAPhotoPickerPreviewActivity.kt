// Stand-in for the BGAPhotoPicker library (not served here): shows the photos one at a time from
// the given position, each with a tick that can be taken off; it always returns the photos still
// ticked. maxChooseCount and isFromTakePhoto are taken and not used: only ticks come off here.
package cn.bingoogolapple.photopicker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox

class BGAPhotoPickerPreviewActivity : PhotoPagerActivity() {

    private lateinit var checkBox: CheckBox
    private var selected = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selected = BGAPhotoPickerActivity.getSelectedImages(intent)
        checkBox = CheckBox(this).apply { text = "选择" }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            val photo = photos[position]
            if (!isChecked) selected.remove(photo) else if (photo !in selected) selected.add(photo)
        }
        setUpPager(intent.getStringArrayListExtra(EXTRA_PREVIEW_IMAGES) ?: ArrayList(), intent.getIntExtra(EXTRA_CURRENT_POSITION, 0))
        bar.addView(checkBox)
    }

    override fun show(index: Int) {
        super.show(index)
        checkBox.isChecked = photos.getOrNull(position) in selected
    }

    override fun finish() {
        setResult(RESULT_OK, Intent().putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_IMAGES,
                ArrayList(photos.filter { it in selected })))
        super.finish()
    }

    companion object {
        private const val EXTRA_PREVIEW_IMAGES = "preview_images"
        private const val EXTRA_CURRENT_POSITION = "current_position"

        @JvmStatic
        fun newIntent(context: Context, maxChooseCount: Int, selectedImages: ArrayList<String>?, previewImages: ArrayList<String>?,
                      currentPosition: Int, isFromTakePhoto: Boolean): Intent = Intent(context, BGAPhotoPickerPreviewActivity::class.java)
                .putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_IMAGES, selectedImages?.let { ArrayList(it) })
                .putStringArrayListExtra(EXTRA_PREVIEW_IMAGES, previewImages)
                .putExtra(EXTRA_CURRENT_POSITION, currentPosition)

        @JvmStatic
        fun getSelectedImages(intent: Intent?): ArrayList<String> = BGAPhotoPickerActivity.getSelectedImages(intent)
    }
}
