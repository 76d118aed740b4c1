/*
 * Lets the user pick a start date, an end date and a department, then queries a summary and opens
 * the result screen with it. Both date labels start at today's date. The department spinner is
 * filled asynchronously from api.loadAllDeptInfo(). The query reads whatever those three views
 * hold at click time. Requests run on the io scheduler, deliver on the main thread and are added
 * to compositeDisposable. The result list and a date-range caption travel in a Bundle under the
 * keys "data" and "date", which SummaryQueryResultActivity reads back.
 */
package com.quaveto.insurance.ui.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import com.quaveto.insurance.R
import com.quaveto.insurance.model.DeptBean
import com.quaveto.insurance.ui.adapter.DeptSpinnerAdapter
import com.quaveto.insurance.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_summary_query)
open class SummaryQueryActivity:BaseActivity() {
    @ViewById(R.id.startDateTextView)
    protected lateinit var startDateTextView:TextView

    @ViewById(R.id.endDateTextView)
    protected lateinit var endDateTextView:TextView

    @ViewById(R.id.deptSpinner)
    protected lateinit var deptSpinner:Spinner

    /**
     * Tags passed to showDatePickerDialog to choose which label receives the picked date.
     */
    private val START_DATE = 0
    private val END_DATE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs after the view fields are bound, so the lateinit fields can be read here.
     */
    @AfterViews
    protected fun afterViews(){
        initToolbar()
        //init date view
        val dateString = Utils.dateString(Calendar.getInstance())
        startDateTextView.text = dateString
        endDateTextView.text = dateString

        // Until this request delivers, the spinner has no adapter, so a query sent earlier takes
        // the -1 path in onQuery. On failure only a toast is shown and the spinner stays empty.
        api.loadAllDeptInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({data ->
                    deptSpinner.adapter = DeptSpinnerAdapter(this@SummaryQueryActivity, data)
                },{err ->
                    lToast(err.message)
                })
                .addTo(compositeDisposable)
    }

    @Click(R.id.startDateLayout,R.id.endDateLayout)
    protected fun onDateLayoutClicked(view:View){
        when(view.id){
            R.id.startDateLayout->showDatePickerDialog(START_DATE)
            R.id.endDateLayout->showDatePickerDialog(END_DATE)
        }
    }

    @Click(R.id.queryButton)
    protected fun onQuery(view:View){
        val startDateString = startDateTextView.text.toString()
        val endDateString = endDateTextView.text.toString()
        //get currentSelected item
        //if no item :-1
        val position = deptSpinner.selectedItemPosition
        // selectedItemPosition is -1 when nothing is selected, for example before the department
        // list arrives. In that case an empty id is sent instead of reading the adapter.
        val queryDeptId = if(-1==position){
            ""
        }else{
            val item = deptSpinner.adapter.getItem(position)
            // The cast relies on DeptSpinnerAdapter.getItem returning a DeptBean.
            val deptBean = item as DeptBean
            deptBean.deptId
        }
        api.querySummary(startDateString, endDateString, queryDeptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {  progress()}
                .subscribe({ data->
                    dismissProgress()
                    val bundle = Bundle()
                    //bundle pass list
                    bundle.putParcelableArrayList("data", data as ArrayList)
                    // The caption joins both date strings with 至, and the result screen shows it
                    // as it is.
                    bundle.putString("date","$startDateString 至 $endDateString")
                    launchActivity(SummaryQueryResultActivity_::class.java,bundle)
                },{err->
                    dismissProgress()
                    lToast(err.message)
                })
                .addTo(compositeDisposable)
    }

    private fun showDatePickerDialog(dateType: Int) {
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date whatever the label shows. The listener writes only the
        // label chosen by dateType, and any value other than START_DATE goes to the end label.
        val dateDialog = DatePickerDialog(this@SummaryQueryActivity, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            when (dateType) {
                START_DATE -> startDateTextView.setText(Utils.dateString(year, monthOfYear, dayOfMonth))
                else -> endDateTextView.setText(Utils.dateString(year, monthOfYear, dayOfMonth))
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val datePicker = dateDialog.datePicker
        // maxDate set to the current time keeps future dates out of the picker.
        datePicker.maxDate = calendar.timeInMillis
        dateDialog.show()
    }
}
