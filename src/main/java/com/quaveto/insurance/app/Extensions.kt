package com.quaveto.insurance.app

import android.view.View
import android.widget.EditText
import io.reactivex.Observable

/**
 * Emits the view on each click. Disposing removes the click listener.
 */
fun View.clickObservable(): Observable<View> = Observable.create { emitter ->
    setOnClickListener { emitter.onNext(it) }
    emitter.setCancellable { setOnClickListener(null) }
}

/**
 * Emits the text when it is not blank, else an error carrying message.
 */
fun EditText.isNotNullNorBlankObservable(message: String): Observable<String> =
        if (text.isNullOrBlank()) Observable.error(Exception(message)) else Observable.just(text.toString())

/**
 * Emits the text when it is a mobile number (11 digits starting with 1), else an error carrying
 * message.
 */
fun EditText.isMobileTelephoneNumber(message: String): Observable<String> =
        if (text.matches(Regex("1\\d{10}"))) Observable.just(text.toString()) else Observable.error(Exception(message))
