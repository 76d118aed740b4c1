/*
 * Gives every screen a common base. onCreate locks portrait orientation and sets how the soft
 * keyboard behaves, and subclasses get a toolbar helper, one reusable progress dialog, toast
 * helpers and an activity launcher. Subscriptions that subclasses add to compositeDisposable are
 * cleared, and the dialog is dismissed, in onDestroy before super.onDestroy runs. initToolbar only
 * works once the content view holding R.id.toolbar has been set.
 */
package com.quaveto.insurance.ui.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import com.quaveto.insurance.R
import com.quaveto.insurance.net.ApiWrapper
import io.reactivex.disposables.CompositeDisposable

/**
 * 活动基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses add their Rx subscriptions here; clear() in onDestroy disposes them but leaves
     * the container able to accept new ones.
     */
    protected val compositeDisposable = CompositeDisposable()

    protected val api = ApiWrapper

    /**
     * Stays null until the first showProgressDialog call, then one instance is reused for the
     * activity's life.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Null until initToolbar runs, and stays null if the layout has no view with R.id.toolbar.
     */
    protected var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置屏幕方向为竖向，此项目主屏为竖向
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // 键盘弹出时平移窗口，进入时隐藏键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

    }

    /**
     * The dialog is dismissed before super.onDestroy so its window is not left attached to a
     * finishing activity.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow reports android.R.id.home and is handled as a back press, yet the
     * item still goes to super, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * 修改 ToolBar
     */
    protected fun initToolbar() {
        // The content view must already be set; otherwise findViewById returns null and the action
        // bar setup is skipped.
        toolbar = findViewById(R.id.toolbar)
        toolbar?.apply {
            setSupportActionBar(this)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }
    }

    /**
     * 显示弹窗
     */
    protected fun showProgressDialog(message: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        // A null message does nothing, not even showing the dialog; a message sent while it is
        // showing only replaces the text.
        message?.let {
            progressDialog?.setMessage(it)
            if (progressDialog?.isShowing == true) {
                return
            }
            progressDialog?.show()
        }
    }

    protected fun showProgressDialog() {
        showProgressDialog("加载中...")
    }

    protected fun progress() {
        showProgressDialog()
    }

    /**
     * 关闭弹窗
     */
    protected fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    protected fun dismissProgress() {
        dismissProgressDialog()
    }

    /**
     * 短时间弹窗
     */
    protected fun sToast(message: String?) {
        // Null, empty or whitespace-only messages show no toast; lToast and toast follow the same
        // rule.
        if (message.isNullOrBlank()) {
            return
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 长时间弹窗
     */
    protected fun lToast(message: String?) {
        if (message.isNullOrBlank()) {
            return
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    protected fun toast(message: String?) = sToast(message)

    protected val context: Context
        get() = this

    /**
     * 启动 Activity
     */
    protected fun launchActivity(activityCls: Class<*>, bundle: Bundle? = null) {
        // Extras are copied onto the intent only when a bundle is given.
        val intent = Intent(this, activityCls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

}
