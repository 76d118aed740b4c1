/*
 * Runs an SMS-code sign-in screen. After view binding, initViews prefills the account and
 * subscribes two click streams. One validates the phone, calls api.check then api.sendMsgCode off
 * the main thread, and starts the resend countdown in startMsgCodeTimer. The other validates phone
 * and code, calls api.checkMsgCode, then opens MainActivity_ and records success in sp. progress()
 * and dismissProgress() bracket each request.
 */
package com.quaveto.insurance.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quaveto.insurance.R
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.app.KKApplication_
import com.quaveto.insurance.app.clickObservable
import com.quaveto.insurance.app.isMobileTelephoneNumber
import com.quaveto.insurance.app.isNotNullNorBlankObservable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import java.util.concurrent.TimeUnit

@EActivity(R.layout.activity_login)
open class LoginActivity : BaseActivity() {
    /**
     * Unset until LoginActivity_.onViewChanged assigns it, just before initViews runs.
     */
    @ViewById(R.id.accountEditText)
    protected lateinit var accountEditText: EditText

    @ViewById(R.id.codeEditText)
    protected lateinit var codeEditText: EditText

    @ViewById(R.id.fetchCodeTextView)
    protected lateinit var fetchCodeTextView: TextView

    @ViewById(R.id.loginButton)
    protected lateinit var loginButton: Button

    /**
     * Kept so the countdown subscriber can dispose its own interval.
     */
    private var timerDisposable: Disposable? = null

    private val timer_interval = 30L

    /**
     * Holds login_success_key, which is cleared before each login request and set after success.
     */
    private var sp = KKApplication_.getInstance().getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Counts down once per second and re-enables the "fetch code" button when it runs out
    private fun startMsgCodeTimer(){
        // observeOn puts each tick on the main thread, where fetchCodeTextView is updated.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Ticks carry 0, 1, 2, and so on, one second apart; with timer_interval 30 the
                    // label shows 30 first and 0 at value 30.
                    val countdown = timer_interval - it
                    // Value 31 gives -1, about 32 seconds after start, and takes the branch that
                    // re-enables the view.
                    if (countdown >= 0) {
                        fetchCodeTextView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray))
                        fetchCodeTextView.text = "${countdown} 秒后重试"
                        fetchCodeTextView.isEnabled = false
                    } else {
                        fetchCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.accent))
                        fetchCodeTextView.text = "获取验证码"
                        fetchCodeTextView.isEnabled = true
                        // Disposing inside onNext stops further ticks.
                        timerDisposable?.apply {
                            if(!isDisposed)
                                dispose()
                        }
                    }
                }, {
                    // An interval error restores the enabled state, as the expiry branch does.
                    sToast(it.message)
                    fetchCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.accent))
                    fetchCodeTextView.text = "获取验证码"
                    fetchCodeTextView.isEnabled = true
                }, {
                    fetchCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.accent))
                    fetchCodeTextView.text = "获取验证码"
                    fetchCodeTextView.isEnabled = true
                })
                .addTo(compositeDisposable)
    }

    @AfterViews
    protected fun initViews() {
        // With no user the field stays empty; selectAll lets typing replace a prefilled number.
        api.user?.apply {
            accountEditText.setText(mobile)
            accountEditText.selectAll()
        }

        // Errors are shown and swallowed by retry so the click stream stays subscribed
        fetchCodeTextView.clickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { accountEditText.isNotNullNorBlankObservable("请输入手机号") }
                .doOnEach { progress() }
                .observeOn(Schedulers.io())
                .flatMapSingle { api.check(accountEditText.text.toString()) }
                .flatMapSingle { api.sendMsgCode(accountEditText.text.toString()) }
                .observeOn(AndroidSchedulers.mainThread())
                .retry {
                    // Returning true resubscribes from the click source, so a failure in api.check
                    // also skips sendMsgCode and the next tap starts fresh.
                    lToast(it.message ?: Constants.unknownError)
                    dismissProgress()
                    true
                }
                .doOnNext { startMsgCodeTimer() }
                .subscribe({
                    // doOnNext has already started the countdown by the time this runs.
                    sToast("获取成功")
                    codeEditText.requestFocus()
                    dismissProgress()
                }, {
                    sToast(it.message)
                    dismissProgress()
                })
                .addTo(compositeDisposable)

        // Each check is flat-mapped from the previous one's emission, so the phone format is
        // tested only after the field is non-blank, and the code field is checked last.
        loginButton.clickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { accountEditText.isNotNullNorBlankObservable("请输入手机号") }
                .flatMap { accountEditText.isMobileTelephoneNumber("请输入正确的手机号") }
                .flatMap { codeEditText.isNotNullNorBlankObservable("请输入短信验证码") }
                .doOnEach { sp.edit().remove(Constants.login_success_key).apply()
                    // The flag is removed before the request, so a failed attempt leaves no stale
                    // success mark.
                    progress()
                }
                .observeOn(Schedulers.io())
                .flatMapSingle { api.checkMsgCode(accountEditText.text.toString(), codeEditText.text.toString()) }
                .observeOn(AndroidSchedulers.mainThread())
                .retry {
                    // Uses the same resubscribe-on-error pattern as the fetch-code stream.
                    lToast(it.message ?: Constants.unknownError)
                    dismissProgress()
                    true
                }
                .subscribe({
                    dismissProgress()
                    sToast("登录成功")
                    launchActivity(MainActivity_::class.java)
                    // The flag is set only here, after checkMsgCode has emitted.
                    sp.edit().putBoolean(Constants.login_success_key, true).apply()
                    // Closes the login screen so it is not left behind MainActivity_.
                    finish()
                }, {
                    dismissProgress()
                    sToast(it.message)
                })
                .addTo(compositeDisposable)
    }
}
