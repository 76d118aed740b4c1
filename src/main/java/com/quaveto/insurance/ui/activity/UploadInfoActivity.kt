/*
 * Collects survey text, photos and the device's geocoded address, then uploads them as one survey
 * record tagged with a type number. Once views are bound, the activity sets up the toolbar, reads
 * the type, installs the photo grid delegate and requests the location. The result is kept in the
 * shared location field, which is later drawn onto each photo and sent with the request. The photo
 * grid is filled through onActivityResult from the picker and preview screens, and the send menu
 * item starts the upload chain.
 */
package com.quaveto.insurance.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.alibaba.fastjson.JSON
import com.quaveto.insurance.R
import com.quaveto.insurance.model.LocationModel
import com.quaveto.insurance.model.SurveyRequestModel
import com.quaveto.insurance.utils.ImageUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

import top.zibin.luban.Luban

@EActivity(R.layout.activity_upload_info)
open class UploadInfoActivity : BaseActivity() {

    /**
     * These request codes are the only way onActivityResult tells picker results apart from
     * preview results.
     */
    protected val REQUEST_CODE_CHOOSE_PHOTO: Int = 1
    protected val REQUEST_CODE_PHOTO_PREVIEW: Int = 2

    @Extra("title")
    protected lateinit var titleString: String

    /**
     * Read in afterViews from the type extra, with 0 when it is absent. It is passed to the
     * history list and stored in the survey request.
     */
    protected var mType: Int = 0

    @ViewById(R.id.photoPickerView)
    lateinit var photoPickerView: BGASortableNinePhotoLayout

    @ViewById(R.id.contentEditText)
    lateinit var contentEditText: EditText

    @ViewById(R.id.locationTextView)
    lateinit var locationTextView: TextView

    /**
     * Stays null until geocoding succeeds. Until then, the photo stamp and the request fields are
     * built from nulls, and string concatenation renders them as the text null.
     */
    @JvmField
    var location: LocationModel? = null

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        setTitle(titleString)
        // Must run before any history launch or upload, because both forward mType.
        mType = intent.getIntExtra("type",0)
        initNinePhotoLayout()
        locationRequest()
    }

    @Click(R.id.historyLayout)
    protected fun onHistoryAction() {
        var bundle = Bundle()
        bundle.putInt("type",mType)
        launchActivity(ListSurveyActivity_::class.java,bundle)
    }

    protected fun locationRequest() {
        api.geocodeLocation(this)
                .subscribe({ result ->
                    location = result
                    // Concatenating onto an empty string turns any null part into the text null
                    // instead of throwing.
                    locationTextView.text = ("" + result?.result?.formatted_address + " " + result?.result?.sematic_description)
                }, { sToast(it.message) })
                .addTo(compositeDisposable)
    }

    protected fun initNinePhotoLayout() {
        val delegate = object : BGASortableNinePhotoLayout.Delegate {
            override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
                choicePhotoWrapper()
            }

            override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
                // Only the grid is edited here; no file on disk is touched.
                photoPickerView.removeItem(position)
            }

            override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
                // The current list is passed as both the preview list and the selected list, so
                // the preview screen can deselect photos and hand back what remains.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(context, photoPickerView.maxItemCount, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW)
            }
        }
        photoPickerView.setDelegate(delegate)
    }

    protected fun choicePhotoWrapper() {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    // If either permission is refused, the picker does not open and no message is
                    // shown.
                    if (it) {
                        // 拍照后照片的存放目录，改成你自己拍照后要存放照片的目录。如果不传递该参数的话就没有拍照功能
                        val takePhotoDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto")
                        // The picker's limit is the remaining capacity. For example, with a
                        // maximum of 9 and 3 photos already shown, at most 6 more can be picked.
                        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, photoPickerView.maxItemCount - photoPickerView.itemCount, null, false),
                                REQUEST_CODE_CHOOSE_PHOTO)
                    }
                }, { toast(it.message) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // Appends the picked photos to the ones already in the grid.
            photoPickerView.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data))
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // Replaces the whole grid with what the preview returned. This branch does not check
            // resultCode.
            photoPickerView.data = BGAPhotoPickerPreviewActivity.getSelectedImages(data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_upload_info, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.send -> uploadSurvey()
        }
        // Super is still called after a send, so the base class also sees the item.
        return super.onOptionsItemSelected(item)
    }

    private fun uploadSurvey() {
        // With no stored user, the method returns without any message.
        var user = api.getUser() ?: return
        var contentString = contentEditText.text.toString()
        if (contentString.isBlank()) {
            sToast("请输入查勘信息")
            return
        }
        if (photoPickerView.data.size == 0) {
            sToast("请选择至少一张照片")
            return
        }
        // Each photo path goes through compress, stamp, save and upload on the io scheduler. If
        // any step throws, the whole chain ends in the error handler and no survey is posted.
        Observable.fromIterable(photoPickerView.data)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map {
                    //压缩图片
                    Luban.with(context).load(File(it)).get()
                }
                .map {
                    //添加时间戳等
                    var bitmap = BitmapFactory.decodeFile(it.path)
                    var cal = Calendar.getInstance()
                    // The address line is drawn 24 px above the time line. The two calls use
                    // offsets 24 and 72, so the lines do not overlap.
                    bitmap = ImageUtil.drawTextToRightBottomSizeInPixel(context, bitmap,""+location?.result?.formatted_address + " " + location?.result?.sematic_description ,24, ContextCompat.getColor(context,android.R.color.holo_red_light),24,24)
                    bitmap = ImageUtil.drawTextToRightBottomSizeInPixel(context, bitmap,SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(cal.time),24, ContextCompat.getColor(context,android.R.color.holo_red_light),24,72)
                    // The stamped bitmap is written back to the compressed file, and that result
                    // is what gets uploaded.
                    ImageUtil.saveBitmap(bitmap,it)
                }
                .flatMap {
                    api.uploadPic(it) //上传图片
                }
                .map {
                    // An upload counts as successful only if its JSON reply has a non-empty url.
                    val url = JSON.parseObject(it).getString("url")
                    if (TextUtils.isEmpty(url)) throw Exception("上传图片失败，请重试")
                    url
                }
                .toList()
                .flatMap {
                    // The URLs are gathered by toList, so the survey is posted once, after every
                    // photo has uploaded. The coordinates are sent as longitude, then latitude,
                    // separated by a comma.
                    val request = SurveyRequestModel(it, contentString,location?.result?.formatted_address,""+location?.result?.location?.lng+","+location?.result?.location?.lat,user.userNo,user.userFullName,mType)
                    api.addSurvey(request)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    showProgressDialog("正在上传...")
                }
                .map {
                    // A reply that is not successful becomes an error whose message is the
                    // server's msg.
                    if (!it.isSuccessful) throw Exception(it.msg)
                    it
                }
                .subscribe({
                    dismissProgress()
                    sToast("[" + it.ret +"]上传成功")
                    // Closes this screen and opens the history list for the same type, so the new
                    // record can be seen.
                    finish()
                    var bundle = Bundle()
                    bundle.putInt("type",mType)
                    launchActivity(ListSurveyActivity_::class.java,bundle)
                }, {
                    it.printStackTrace()
                    dismissProgress()
                    lToast(it.message)
                }).addTo(compositeDisposable)
    }


}
