// Stand-in for the BGAPhotoPicker library (not served here): lists the image files of the public
// pictures folder and of takePhotoDir, lets the user tick up to maxChooseCount of them and returns
// their paths. pauseOnScroll is taken and not used: the list shows names, not images.
package cn.bingoogolapple.photopicker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import java.io.File

class BGAPhotoPickerActivity : Activity() {

    private lateinit var listView: ListView
    private lateinit var doneButton: Button
    private var photos = listOf<String>()
    private var maxChooseCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxChooseCount = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1)
        val folders = listOfNotNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                intent.getSerializableExtra(EXTRA_TAKE_PHOTO_DIR) as File?)
        // Photos here are plain files read straight from the two folders, without recursing into
        // subfolders and filtered only by extension. The library instead gathers photos from the
        // device's media store and offers a camera cell.
        photos = folders.flatMap { it.listFiles()?.toList() ?: emptyList() }
                .filter { it.extension.lowercase() in listOf("jpg", "jpeg", "png") }
                .map { it.path }
        listView = ListView(this).apply {
            choiceMode = ListView.CHOICE_MODE_MULTIPLE
            adapter = ArrayAdapter(this@BGAPhotoPickerActivity, android.R.layout.simple_list_item_multiple_choice, photos.map { File(it).name })
        }
        val selected = getSelectedImages(intent)
        photos.forEachIndexed { position, photo -> listView.setItemChecked(position, photo in selected) }
        listView.setOnItemClickListener { _, _, position, _ ->
            if (checked().size > maxChooseCount) {
                listView.setItemChecked(position, false)
                Toast.makeText(this, "最多选择 $maxChooseCount 张", Toast.LENGTH_SHORT).show()
            }
            updateDoneButton()
        }
        doneButton = Button(this).apply {
            setOnClickListener {
                setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, checked()))
                finish()
            }
        }
        updateDoneButton()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(doneButton)
            addView(listView)
        })
    }

    private fun checked() = ArrayList(photos.filterIndexed { position, _ -> listView.isItemChecked(position) })

    private fun updateDoneButton() {
        doneButton.text = "确定(${checked().size}/$maxChooseCount)"
    }

    companion object {
        private const val EXTRA_TAKE_PHOTO_DIR = "take_photo_dir"
        private const val EXTRA_MAX_CHOOSE_COUNT = "max_choose_count"
        internal const val EXTRA_SELECTED_IMAGES = "selected_images"

        @JvmStatic
        fun newIntent(context: Context, takePhotoDir: File?, maxChooseCount: Int, selectedImages: ArrayList<String>?,
                      pauseOnScroll: Boolean): Intent = Intent(context, BGAPhotoPickerActivity::class.java)
                .putExtra(EXTRA_TAKE_PHOTO_DIR, takePhotoDir)
                .putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount)
                .putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages)

        @JvmStatic
        fun getSelectedImages(intent: Intent?): ArrayList<String> =
                intent?.getStringArrayListExtra(EXTRA_SELECTED_IMAGES) ?: ArrayList()
    }
}
