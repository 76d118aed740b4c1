/*
 * Screen where the user filters insurance documents by type, date range, document text, boat name
 * and member name, then runs the query. The date fields are filled from a date picker that cannot
 * go past the present day. The query runs on an IO thread through api, and its result is handled
 * on the main thread. On success the returned list goes to QueryResultActivity_ in a Bundle, and
 * on failure the error message is shown as a toast. Each subscription is added to
 * compositeDisposable.
 */
package com.quaveto.insurance.ui.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.quaveto.insurance.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_query)
open class QueryActivity : BaseActivity() {

    @ViewById(R.id.typeSpinner)
    protected lateinit var typeSpinner: Spinner

    @ViewById(R.id.startDateTextView)
    protected lateinit var startDateTextView: TextView

    @ViewById(R.id.endDateTextView)
    protected lateinit var endDateTextView: TextView

    @ViewById(R.id.docEditText)
    protected lateinit var docEditText: EditText

    @ViewById(R.id.boatNameEditText)
    protected lateinit var boatNameEditText: EditText

    @ViewById(R.id.memberNameEditText)
    protected lateinit var memberNameEditText: EditText

    @ViewById(R.id.queryButton)
    protected lateinit var queryButton: Button

    /**
     * These tags are passed to showDatePickerDialog so that its callback knows which text view to
     * fill.
     */
    private val START_DATE: Int = 0
    private val END_DATE: Int = 1

    private fun getInsuranceType(position: Int): String {
        // Only spinner positions 1 to 3 map to an entry of query_type_array, indexed directly, so
        // position 2 gives the array's third entry; position 0 or any other value yields an empty
        // string.
        when(position) {
            in 1..3 -> {
                return resources.getStringArray(R.array.query_type_array)[position]
            }
            else -> return ""
        }
    }

    @AfterViews
    protected fun afterViews() {
        initToolbar()
    }

    @Click(R.id.startDateLayout, R.id.endDateLayout)
    protected fun onDateLayoutClicked(view: View) {
        when(view.id) {
            R.id.startDateLayout -> showDatePickerDialog(START_DATE)
            R.id.endDateLayout -> showDatePickerDialog(END_DATE)
        }
    }

    @Click(R.id.queryButton)
    protected fun queryAction() {
        // Field text is sent exactly as typed, so an empty field is sent as an empty string.
        val disposable = api.queryInsureDoc(
                startDateTextView.text.toString(),
                endDateTextView.text.toString(),
                getInsuranceType(typeSpinner.selectedItemPosition),
                docEditText.text.toString(),
                boatNameEditText.text.toString(),
                memberNameEditText.text.toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The progress indicator starts on subscription, and both the success path and
                    // the error path dismiss it.
                    progress()
                }
                .subscribe({ docs ->
                    dismissProgress()
                    val bundle = Bundle().apply {
                        // The result list is stored under the key "docs" in the bundle handed to
                        // QueryResultActivity_.
                        putParcelableArrayList("docs", docs as ArrayList<out Parcelable>)
                    }
                    launchActivity(QueryResultActivity_::class.java, bundle)
                }, { throwable ->
                    dismissProgress()
                    lToast(throwable.message)
                })
        // The subscription is held in compositeDisposable so it can be disposed together with the
        // others kept there.
        disposable.addTo(compositeDisposable)
    }

    /**
     * show the date dialog for start date or end date.
     * @param dateType to decide which date dialog should be shown.
     */
    private fun showDatePickerDialog(dateType: Int) {
        val c = Calendar.getInstance()
        // The dialog opens on the current day, taken from the same Calendar used below for the
        // upper limit.
        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val tv = if (START_DATE == dateType) startDateTextView else endDateTextView
            tv.run {
                text = StringBuilder().apply {
                    append(year).append("-")
                    // Calendar months count from 0, so one is added, and both parts are padded to
                    // two digits; month value 0 and day 7 give "01" and "07", producing
                    // year-01-07.
                    append(String.format("%02d",month + 1)).append("-")
                    append(String.format("%02d",dayOfMonth))
                }
            }
        }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        val datePicker = dialog.datePicker
        // Setting maxDate to the current time stops a future day from being picked.
        datePicker.maxDate = c.timeInMillis
        dialog.show()
    }
}
