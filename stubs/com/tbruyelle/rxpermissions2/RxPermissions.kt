// Stand-in for the RxPermissions library (not served here): asks the system for the permissions
// not yet granted, through a headless fragment that receives the answer.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * true when all are granted.
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return Observable.just(true)
        val fragment = PermissionsFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "RxPermissions").commitNow()
        fragment.requestPermissions(missing.toTypedArray(), 42)
        return fragment.result
    }

    class PermissionsFragment : Fragment() {
        val result: PublishSubject<Boolean> = PublishSubject.create()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            result.onNext(grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            result.onComplete()
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }
}
