/*
 * Shows the summary passed in by SummaryQueryActivity as a table, with one row for each of three
 * fixed insurance type labels, plus a total fee and the date-range caption. onCreate reads the
 * "data" list and the "date" string from the launching intent. For each label, afterViews takes
 * the first model whose insuranceType contains it, or uses SummaryModel.zeroModel when none does,
 * and hands that model to insertRow. insertRow builds a row in code, with the type name on the
 * left and a nested two-row table of count and fee on the right. Fees are divided by 10000 and
 * shown with two decimals through double2String.
 */
package com.quaveto.insurance.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.quaveto.insurance.R
import com.quaveto.insurance.model.SummaryModel

import java.text.DecimalFormat

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_summary_query_result)
open class SummaryQueryResultActivity:BaseActivity(){
    /**
     * Null when the intent carries no "data" extra, in which case afterViews renders nothing.
     */
    var dataSet: List<SummaryModel>? = null
    var dateString:String? =null

    @ViewById(R.id.dateTextView)
    lateinit var dateTextView: TextView

    @ViewById(R.id.rootTableLayout)
    lateinit var rootTableLayout: TableLayout

    @ViewById(R.id.totalFee)
    lateinit var totalFeeTextView:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written by SummaryQueryActivity.onQuery.
        dataSet = intent.getParcelableArrayListExtra("data")
        dateString = intent.getStringExtra("date")
    }

    @AfterViews
    protected fun afterViews(){
        initToolbar()
        // With a null list, no rows are added and the total and date labels keep their layout
        // text.
        dataSet?.let { models ->
            val types = arrayOf("雇主责任", "渔民互保", "渔船互保")
            // Sums only the fees of matched models; placeholder rows add nothing.
            var total = 0.0
            for (type in types) {
                var model: SummaryModel? = null
                for (candidate in models) {
                    // This is a substring match in label order. Only the first match per label
                    // counts, a model whose type contains several labels is used for each of them,
                    // and models matching no label are never shown.
                    if (candidate.insuranceType.contains(type)) {
                        model = candidate
                        break
                    }
                }
                if (model != null) {
                    insertRow(model)
                } else {
                    insertRow(SummaryModel.zeroModel(type))
                }
                // Example: matched fees of 50000.0 and 25000.0, with the third label unmatched,
                // give a total of 75000.0, shown as 7.50.
                total += model?.insureFee ?: 0.0
                // Rewritten on each pass; after the last label it holds the full sum.
                totalFeeTextView.text = double2String(total / 10000)
                dateTextView.text = dateString
            }
        }
    }
    private fun insertRow(data: SummaryModel) {
        // Outer row: the type cell has weight 1 and the nested table weight 3. With zero widths,
        // they split the row 1:3.
        val row = TableRow(this@SummaryQueryResultActivity)
        row.dividerDrawable = ContextCompat.getDrawable(this@SummaryQueryResultActivity, R.drawable.table_row_divider)
        row.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END or LinearLayout.SHOW_DIVIDER_BEGINNING
        val tv = TextView(this@SummaryQueryResultActivity)
        styleTextView(tv)
        tv.text = data.insuranceType
        val lp = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f)
        lp.gravity = Gravity.CENTER_VERTICAL
        tv.layoutParams = lp
        row.addView(tv)

        val summaryTableLayout = TableLayout(this@SummaryQueryResultActivity)
        summaryTableLayout.dividerDrawable = ContextCompat.getDrawable(this@SummaryQueryResultActivity, R.drawable.linear_layout_divider)
        summaryTableLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        summaryTableLayout.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 3f)

        //人数
        val row0 = TableRow(this@SummaryQueryResultActivity)
        row0.dividerDrawable = ContextCompat.getDrawable(this@SummaryQueryResultActivity, R.drawable.table_row_divider)
        row0.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        val tv0 = TextView(this@SummaryQueryResultActivity)
        styleTextView(tv0)
        val insuranceType = data.insuranceType
        // The count label reads 船数 when the type contains 渔船 and 人数 otherwise.
        if (insuranceType.contains("渔船")) {
            tv0.text = "船数"
        } else {
            tv0.text = "人数"
        }
        tv0.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        row0.addView(tv0)
        val tv2 = TextView(this@SummaryQueryResultActivity)
        styleTextView(tv2)
        tv2.text = "" + data.insuranceCount
        // Label weight 1 and value weight 2 split each nested row 1:2.
        tv2.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 2f)
        // Value cells replace the secondary colour set by styleTextView with the primary one, so
        // this call must come after styleTextView.
        tv2.setTextColor(ContextCompat.getColor(this@SummaryQueryResultActivity, R.color.primary_text))

        row0.addView(tv2)

        summaryTableLayout.addView(row0, TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT))

        //保费
        val row1 = TableRow(this@SummaryQueryResultActivity)
        row1.dividerDrawable = ContextCompat.getDrawable(this@SummaryQueryResultActivity, R.drawable.table_row_divider)
        row1.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        val tv11 = TextView(this@SummaryQueryResultActivity)
        styleTextView(tv11)
        tv11.text = "保费"
        tv11.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        row1.addView(tv11)

        val tv21 = TextView(this@SummaryQueryResultActivity)
        styleTextView(tv21)
        tv21.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 2f)
        tv21.setTextColor(ContextCompat.getColor(this@SummaryQueryResultActivity, R.color.primary_text))
        // Example: an insureFee of 123456.0 gives 12.3456, formatted as 12.35.
        tv21.text = double2String(data.insureFee / 10000)
        row1.addView(tv21)

        summaryTableLayout.addView(row1, TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT))

        row.addView(summaryTableLayout)
        // Rows are appended, so they appear in the order in which afterViews inserts them.
        rootTableLayout.addView(row, TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Shared by every cell: 16sp text, the secondary text colour, uniform padding from
     * table_textview_padding and centred gravity.
     */
    private fun styleTextView(textView: TextView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.setTextColor(ContextCompat.getColor(this@SummaryQueryResultActivity, R.color.secondary_text))
        val tp = resources.getDimensionPixelSize(R.dimen.table_textview_padding)
        textView.setPadding(tp, tp, tp, tp)
        textView.gravity = Gravity.CENTER
    }

    private fun double2String(doubleValue: Double): String {
        // The pattern 0.00 always prints two decimals and at least one integer digit, so 0.5 gives
        // 0.50. Rounding uses DecimalFormat's default half-even mode, and symbols come from the
        // default locale.
        val decimalFormat = DecimalFormat("0.00")
        return decimalFormat.format(doubleValue)
    }
}
