/*
 * Exercises the survey upload and history screens. Each upload test signs in, gives the device a
 * location and writes real JPEG files into the public pictures folder. It then drives the photo
 * picker and preview activities by the positions of their views and hands their results back to
 * the upload screen with receiveResult. Validation and upload outcomes are read from the latest
 * toast, which send clears first, so an older toast cannot end the wait. The history test pages a
 * RecyclerView by scrolling to its footer until it reads 没有更多了.
 */
package com.quaveto.insurance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.quaveto.insurance.net.ApiWrapper
import com.quaveto.insurance.ui.activity.ListSurveyActivity_
import com.quaveto.insurance.ui.activity.UploadInfoActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SurveyTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startServer()
        // The permissions are granted before any screen starts, so the screens find them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun photo(name: String, color: Int): File {
        // mkdirs is needed because the folder may not exist yet; the picker lists this folder.
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        return File(folder, name).apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }

    private fun uploadScreen(): UploadInfoActivity_ {
        TestSupport.signIn("13800000003")
        // The last known GPS fix set here is what the screen turns into the address checked in the
        // first upload test.
        TestSupport.placeDevice()
        // The type extra is passed on to the history screen, as the later checks of
        // getIntExtra("type") show.
        val intent = Intent(app, UploadInfoActivity_::class.java).putExtra("title", "渔民人身保险").putExtra("type", 1)
        return Robolectric.buildActivity(UploadInfoActivity_::class.java, intent).setup().get()
    }

    /**
     * Taps the add cell and ticks the first count photos in the picker.
     */
    private fun pick(upload: UploadInfoActivity_, count: Int) {
        // The last child of the photo grid is the add cell, which opens the picker for a result.
        upload.photoPickerView.getChildAt(upload.photoPickerView.childCount - 1).performClick()
        val request = shadowOf(upload).nextStartedActivityForResult
        // The picker is built from the upload screen's own request, so it gets the maximum count
        // and the selection the app chose.
        val picker = Robolectric.buildActivity(BGAPhotoPickerActivity::class.java, request.intent).setup().get()
        // In the picker's layout, child 0 is the done button and child 1 is the list.
        val content = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val list = content.getChildAt(1) as ListView
        // Ticks rows 0 to count-1.
        repeat(count) { shadowOf(list).performItemClick(it) }
        (content.getChildAt(0) as Button).performClick()
        // Passes the picker's result to the upload screen together with the original request
        // intent.
        shadowOf(upload).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun send(upload: UploadInfoActivity_): String? {
        // Clearing first means only a toast raised by this send can end the wait.
        ShadowToast.reset()
        shadowOf(upload).clickMenuItem(R.id.send)
        TestSupport.waitFor { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun surveyWithTextAndPhotoIsUploadedThenHistoryOpens() {
        val taken = photo("boat.jpg", Color.BLUE)
        val upload = uploadScreen()
        TestSupport.waitFor { upload.locationTextView.text.isNotEmpty() }
        assertEquals("浙江省舟山市普陀区沈家门街道 沈家门渔港附近", upload.locationTextView.text.toString())
        upload.findViewById<View>(R.id.historyLayout).performClick()
        assertEquals(1, shadowOf(upload).nextStartedActivity.getIntExtra("type", -1))
        // With no text the first check fails; once text is set, the missing photo fails next.
        assertEquals("请输入查勘信息", send(upload))
        upload.contentEditText.setText("船尾撞损")
        assertEquals("请选择至少一张照片", send(upload))

        pick(upload, 1)
        assertEquals(listOf(taken.path), upload.photoPickerView.data)
        // After success the screen opens the history list with the same type, checked below.
        assertEquals("[0]上传成功", send(upload))
        val history = shadowOf(upload).nextStartedActivity
        assertEquals(ListSurveyActivity_::class.java.name, history.component!!.className)
        assertEquals(1, history.getIntExtra("type", -1))

        // The stored location is the address shown on screen cut before the space, without
        // "沈家门渔港附近".
        val stored = ApiWrapper.listSurvey(1, "320080003", 1).blockingFirst().data.first()
        assertEquals("船尾撞损", stored.description)
        assertEquals("浙江省舟山市普陀区沈家门街道", stored.location)
        assertEquals(1, stored.pics.size)
    }

    @Test
    fun photosCanBeUntickedInPreviewAndDeleted() {
        photo("a.jpg", Color.RED)
        photo("b.jpg", Color.GREEN)
        val upload = uploadScreen()
        pick(upload, 2)
        assertEquals(2, upload.photoPickerView.itemCount)
        // The second photo is the one that should survive unticking the first in preview.
        val kept = upload.photoPickerView.data[1]

        ((upload.photoPickerView.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // Tapping the first cell's image opened the preview for a result.
        val request = shadowOf(upload).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(BGAPhotoPickerPreviewActivity::class.java, request.intent).setup().get()
        val bar = (preview.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        (bar.getChildAt(3) as CheckBox).performClick()
        // The preview sets its result in finish, so finish must run before the result is read.
        preview.finish()
        shadowOf(upload).receiveResult(request.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(listOf(kept), upload.photoPickerView.data)

        ((upload.photoPickerView.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // The cell's second child is its delete control, and deleting the one remaining photo
        // empties the grid.
        assertEquals(0, upload.photoPickerView.itemCount)
    }

    @Test
    fun historyPagesUntilAnEmptyPageAndPreviewsAPhoto() {
        TestSupport.signIn(TestSupport.USER_MOBILE)
        val intent = Intent(app, ListSurveyActivity_::class.java).putExtra("type", 0)
        val history = Robolectric.buildActivity(ListSurveyActivity_::class.java, intent).setup().get()
        val list = history.recyclerView
        // More than one item means at least one record besides the footer.
        TestSupport.waitFor { list.adapter!!.itemCount > 1 }
        assertTrue("台风后复查" in TestSupport.texts(TestSupport.itemView(list, 0)))

        // Showing the footer asks for the next page, until an empty one.
        TestSupport.waitFor {
            // Each pass scrolls to the footer, which asks for the next page; the loop ends once
            // the footer reads 没有更多了.
            val last = list.adapter!!.itemCount - 1
            list.scrollToPosition(last)
            (list.findViewHolderForAdapterPosition(last)?.itemView as? TextView)?.text.toString() == "没有更多了"
        }
        // 8 items are 7 records gathered over the pages, plus the footer.
        assertEquals(8, list.adapter!!.itemCount)
        assertTrue("渔船甲板受损查勘" in TestSupport.texts(TestSupport.itemView(list, 6)))

        val photos = TestSupport.itemView(list, 0).findViewById<BGANinePhotoLayout>(R.id.ninePhotoLayout)
        // Tapping a photo in the nine-photo grid opens the library's preview screen.
        photos.getChildAt(0).performClick()
        assertEquals(BGAPhotoPreviewActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
    }
}
