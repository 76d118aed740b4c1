/*
 * Lets the user pick a date range, an insurance type and text filters, then sends them to
 * api.queryInsureDoc and opens QueryResultActivity_ with the returned docs. Tapping either date
 * layout opens a DatePickerDialog that cannot go past today. The chosen date is written into the
 * start or end TextView, and queryAction later reads it back as text. The view fields are filled
 * by the subclass before afterViews or any click handler runs, and they are nulled again when the
 * view is destroyed. The query subscription is added to compositeDisposable.
 */
package com.quaveto.insurance.ui.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.quaveto.insurance.R
import com.quaveto.insurance.ui.activity.QueryResultActivity_
import com.quaveto.insurance.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

@EFragment(R.layout.activity_query)
open class QueryFragment : BaseFragment() {

    @AfterViews
    protected fun afterViews() {
        // The TextView fills the toolbar's full width and height, so Gravity.CENTER centres the
        // title across the whole toolbar.
        val titleText = TextView(activity).apply {
            setTextColor(ContextCompat.getColor(activity, android.R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            paint.isFakeBoldText = true
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            text = "保单查询"
        }
        // The !! throws if the toolbar has not been bound before afterViews runs.
        toolBar!!.addView(titleText)
    }

    @ViewById(R.id.toolbar) protected var toolBar: Toolbar? = null

    @Click(R.id.startDateLayout, R.id.endDateLayout)
    protected fun onDateLayoutClicked(view: View) {
        when (view.id) {
            R.id.startDateLayout -> showDatePickerDialog(START_DATE)
            R.id.endDateLayout -> showDatePickerDialog(END_DATE)
        }
    }

    /**
     * These values only choose which TextView the picker writes into; any value other than
     * START_DATE goes to the end date.
     */
    private val START_DATE = 0
    private val END_DATE = 1

    private fun showDatePickerDialog(dateType: Int) {
        // The calendar holds the current moment, so the dialog opens on today and maxDate below
        // rules out any later day.
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(activity, object: DatePickerDialog.OnDateSetListener {
            // DatePicker reports month zero-based (January is 0), and it is passed unchanged to
            // Utils.dateString.
            override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                val dateTextView = when (dateType) {
                    START_DATE -> startDateTextView
                    else -> endDateTextView
                }
                // The ?. skips the write if the view fields were cleared while the dialog was
                // open.
                dateTextView?.text = Utils.dateString(year, month, day)
            }
        }, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH))
        val datePicker = dialog.datePicker
        // 设置日期不能大于今天
        datePicker.maxDate = calendar.timeInMillis
        dialog.show()
    }

    /**
     * Only spinner positions 1, 2 and 3 map to the query_type_array entry at the same index, so
     * position 2 sends array[2]. Position 0 and any other position send an empty string.
     */
    private fun getInsuranceType(position: Int): String {
        return when(position) {
            1, 2, 3 -> resources.getStringArray(R.array.query_type_array)[position]
            else -> ""
        }
    }

    @Click(R.id.queryButton)
    protected fun queryAction() {
        // Every input is read when the button is clicked, and each !! throws if its view is
        // unbound. The request runs on the IO scheduler, and the result is delivered on the main
        // thread, where progress is shown as soon as the subscription starts.
        val disposable = api.queryInsureDoc(startDateTextView!!.text.toString(),
                endDateTextView!!.text.toString(),
                getInsuranceType(typeSpinner!!.selectedItemPosition),
                docEditText!!.text.toString(),
                boatNameEditText!!.text.toString(),
                memberNameEditText!!.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {  progress() }
                .subscribe({ docs ->
                    dismissProgress()
                    val bundle = Bundle()
                    // The cast throws ClassCastException if the returned list is not an ArrayList
                    // of Parcelable.
                    bundle.putParcelableArrayList("docs", docs as ArrayList<out Parcelable>)
                    launchActivity(QueryResultActivity_::class.java, bundle)
                },{
                    // On error, progress is hidden and the throwable's message, which may be null,
                    // is shown in a toast.
                    dismissProgress()
                    lToast(it.message)
                })
        // Kept in compositeDisposable so the in-flight request can be disposed together with the
        // fragment's other subscriptions.
        disposable.addTo(compositeDisposable)
    }

    /**
     * These are assigned in QueryFragment_.onViewChanged and reset to null in its onDestroyView.
     */
    @ViewById(R.id.typeSpinner) protected var typeSpinner: Spinner? = null
    @ViewById(R.id.startDateTextView) protected var startDateTextView: TextView? = null
    @ViewById(R.id.endDateTextView) protected var endDateTextView: TextView? = null
    @ViewById(R.id.docEditText) protected var docEditText: EditText? = null
    @ViewById(R.id.boatNameEditText) protected var boatNameEditText: EditText? = null
    @ViewById(R.id.memberNameEditText) protected var memberNameEditText: EditText? = null

    @ViewById(R.id.queryButton)
    protected var queryButton: Button? = null
}
