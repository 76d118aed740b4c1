/*
 * Gives fragments built on it one place to open activities, show toasts and manage a single,
 * lazily created progress dialog, along with a CompositeDisposable for Rx subscriptions. When
 * onDestroy runs, it clears those subscriptions and hides the dialog. A subclass therefore has
 * both released on destruction if it adds its disposables to compositeDisposable and opens the
 * dialog through these helpers.
 */
package com.quaveto.insurance.ui.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import com.quaveto.insurance.net.ApiWrapper
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    /**
     * Refers to the ApiWrapper object itself, so every fragment reads and changes the same shared
     * instance.
     */
    val api = ApiWrapper
    val compositeDisposable = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null

    protected fun launchActivity(cls: Class<*>, extras: Bundle? = null) {
        val intent = Intent(activity, cls)
        // Extras are copied into the intent only when a bundle is given.
        if (extras != null) {
            intent.putExtras(extras)
        }
        activity.startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the current subscriptions but leaves the container usable for new ones.
        compositeDisposable.clear()
        dismissProgressDialog()
    }

    protected fun sToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    protected fun lToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    protected fun showProgressDialog(message: String?) {
        // The dialog is created once and reused. A null message still creates it but neither
        // updates nor shows it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
        }
        message?.let {
            progressDialog?.let {
                it.setMessage(message)
                // A dialog that is already visible keeps showing with the new message instead of
                // being shown a second time.
                if (it.isShowing) {
                    return
                }
                it.show()
            }
        }
    }

    protected fun showProgressDialog() {
        showProgressDialog("加载中...")
    }

    protected fun progress() {
        showProgressDialog()
    }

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
}
