/*
 * Shows a paged list of survey records for the logged-in user, filtered by the "type" intent
 * extra. afterViews builds the adapter, attaches it to the list and then loads page 1, which
 * replaces the adapter data. Later pages come through the adapter's load-more loader. Both paths
 * share currentPage: it is reset to 2 after page 1, advanced after each non-empty page and set to
 * -1 after an empty one, which ends loading. Tapping a photo stores its grid in mCurrentClickNpl,
 * asks for storage permission and then opens a preview.
 */
package com.quaveto.insurance.ui.activity

import android.Manifest
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.quaveto.insurance.R
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.model.SurveyResponseModel
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimAdapterEx
import net.idik.lib.slimadapter.ex.loadmore.SimpleLoadMoreViewCreator
import net.idik.lib.slimadapter.ex.loadmore.SlimMoreLoader
import net.idik.lib.slimadapter.viewinjector.IViewInjector

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_list_survey)
open class ListSurveyActivity : BaseActivity(), BGANinePhotoLayout.Delegate {

    /**
     * Assigned in initSlimAdapter, which must run before initData because initData calls
     * updateData on it.
     */
    lateinit var slimAdapter: SlimAdapter
    /**
     * Grid from the last photo tap, read by photoPreviewWrapper; it stays null until the first
     * tap.
     */
    private var mCurrentClickNpl: BGANinePhotoLayout? = null
    /**
     * Next page the loader requests, with -1 meaning no more pages. Example: after page 1 it is 2,
     * a non-empty page 2 makes it 3, and an empty page 3 sets it to -1.
     */
    var currentPage: Int = 2
    /**
     * Passed to every listSurvey call. afterViews overwrites it from the intent with a default of
     * 0, so the initial 1 is only seen before that.
     */
    var mType: Int = 1

    @ViewById
    lateinit var recyclerView: RecyclerView

    /**
     * Order matters: the adapter must exist before initData fills it.
     */
    @AfterViews
    protected fun afterViews() {
        mType = intent.getIntExtra("type", 0)
        initToolbar()
        initSlimAdapter()
        initRecyclerView()
        initData()
    }

    private fun initSlimAdapter() {
        // Footer texts for the pull, no-more, error (tap to retry) and loading states.
        val creator = SimpleLoadMoreViewCreator(this).setPullToLoadMoreHint("上拉加载更多").setNoMoreHint("没有更多了").setErrorHint("出错了，点击重试").setLoadingHint("正在加载...")
        // Each SurveyResponseModel row binds four text views and a photo grid.
        slimAdapter = SlimAdapter.create(SlimAdapterEx::class.java).register<SurveyResponseModel>(R.layout.view_item_list_survey) { data: SurveyResponseModel, injector: IViewInjector<*> ->
            injector
                    .text(R.id.nameTextView, data.username)
                    .text(R.id.contentTextView, data.description)
                    .text(R.id.timeTextView, data.datetime)
                    .text(R.id.locationTextView, data.location)

            (injector.findViewById(R.id.ninePhotoLayout) as BGANinePhotoLayout).apply {
                // Routes taps in this grid to onClickNinePhotoItem.
                setDelegate(this@ListSurveyActivity)
                // Each picture path is prefixed with the API base URL to form the image address.
                setData(data.pics.map { Constants.API_BASE_URL + it } as ArrayList<String>)
            }
        }
                .enableLoadMore(object : SlimMoreLoader(this, creator) {
                    // Turns false only after an empty page has set currentPage to -1.
                    override fun hasMore(): Boolean {
                        return -1 != currentPage
                    }

                    // Requests currentPage for the current user and mType, and reports the outcome
                    // through the handler.
                    override fun onLoadMore(handler: SlimMoreLoader.Handler?) {
                        // With no logged-in user it returns without calling the handler.
                        val userNo = api.user?.userNo ?: return
                        compositeDisposable.add(
                                api.listSurvey(currentPage, userNo, mType)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map { if (it.isSuccessful) it.data else throw Exception("获取失败") }
                                        .subscribe({

                                            // A non-empty page advances the counter and appends
                                            // its items. An empty page marks the end and completes
                                            // with null.
                                            if (it.size != 0) {
                                                ++currentPage
                                                handler?.loadCompleted(it)
                                            } else {
                                                currentPage = -1
                                                handler?.loadCompleted(null)
                                            }

                                        }, {
                                            // currentPage is left unchanged, so a retry from the
                                            // error footer asks for the same page again.
                                            lToast(it.message)
                                            handler?.error()
                                        })
                        )
                    }
                })
                .enableDiff()

        // recyclerView is already injected when afterViews runs, so it can be attached here.
        slimAdapter.attachTo(recyclerView)
    }


    /**
     * Vertical list with a divider of size 2 in the divider colour.
     */
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        RecyclerViewDivider
                .with(this)
                .color(ContextCompat.getColor(this, R.color.divider))
                .size(2)
                .build()
                .addTo(recyclerView)
    }

    /**
     * Always requests page 1 and on success resets currentPage to 2, so load-more continues after
     * it. updateData replaces the rows, diffed because enableDiff is on. On failure it only shows
     * a toast. With no user it returns at once.
     */
    private fun initData() {
        val userNo = api.user?.userNo ?: return
        compositeDisposable.add(
                api.listSurvey(1, userNo, mType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { if (it.isSuccessful) it.data else throw Exception("获取失败") }
                        .subscribe({

                            currentPage = 2
                            slimAdapter.updateData(it)
                        }, {
                            lToast(it.message)
                        })

        )
    }

    /**
     * Only the layout is kept, because the preview reads the clicked item and position from the
     * layout itself.
     */
    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        mCurrentClickNpl = ninePhotoLayout
        photoPreviewWrapper()
    }


    private fun photoPreviewWrapper() {
        // Local copy keeps the non-null grid for the callback.
        val mCurrentClickNpl = this.mCurrentClickNpl ?: return
        // The preview opens whether or not permission is granted. downloadDir stays null when it
        // is denied.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    var downloadDir: File? = null
                    if (it) {
                        downloadDir = File(Environment.getExternalStorageDirectory(), "鱼保E通")
                    }
                    // One image previews currentClickItem alone. More images pass the full list
                    // and the clicked position. Zero items opens nothing.
                    if (mCurrentClickNpl.itemCount == 1) {
                        // 预览单张图片
                        startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, mCurrentClickNpl.currentClickItem))
                    } else if (mCurrentClickNpl.itemCount > 1) {
                        // 预览多张图片
                        startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, mCurrentClickNpl.data, mCurrentClickNpl.currentClickItemPosition))
                    }

                }, { toast(it.message) })
    }
}
