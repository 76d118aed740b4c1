/*
 * Lists every field of one policy as "label: value" text rows. afterViews reads the InsureDocModel
 * passed under "doc" and collects label-value pairs in a SimpleKeyValueCollection. It then adds
 * one TextView per pair to rootView, keeping the order the pairs were put in.
 */
package com.quaveto.insurance.ui.activity

import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView

import com.quaveto.insurance.R
import com.quaveto.insurance.model.InsureDocModel
import com.quaveto.insurance.model.SimpleKeyValueCollection
import com.quaveto.insurance.utils.Utils

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

/**
 * Every field of the policy passed under "doc", a "label: value" row each.
 */
@EActivity(R.layout.activity_result_detail)
open class ResultDetailActivity : BaseActivity() {

    /**
     * Bound by ResultDetailActivity_ before afterViews runs.
     */
    @ViewById(R.id.rootView)
    lateinit var rootView: LinearLayout

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        // A missing "doc" extra throws here, before any row is added.
        val doc = intent.getParcelableExtra<InsureDocModel>("doc")!!
        val collection = SimpleKeyValueCollection().apply {
            // Utils.statusString maps 0 to 3 to their texts; for example, 1 gives "状态: 已生效", and
            // any other value gives 未知.
            put("状态", Utils.statusString(doc.insureMainState))
            put("办事处", doc.handleOrgan)
            put("保单类别", doc.insuranceType)
            put("互保凭证印刷号", doc.certificateNo)
            put("会员名称", doc.memberName)
            put("船名或单位", doc.boatNameOrUnit)
            put("受益人", doc.beneficiary)
            put("签单日期", doc.enterDate)
            put("保险起期", doc.insureBeginDate)
            put("保险止期", doc.insureEndDate)
            put("总保额(万元)", doc.totalInsureWorth)
            put("总保费", doc.totalInsureFee)
            put("财政补贴", doc.totalFinanceSubsidy)
            put("实缴保费", doc.factHandInsureFee)
            put("经办人", doc.handle)
            put("收费人", doc.charge)
            put("录入人", doc.enterPerson)
        }
        // The LinkedHashMap keeps put order, so rows appear in the order listed above.
        collection.map.forEach { (key, value) ->
            rootView.addView(TextView(this).apply {
                setTextColor(ContextCompat.getColor(this@ResultDetailActivity, R.color.primary_text))
                // setPadding takes pixels, so this gap does not scale with screen density.
                setPadding(0, 8, 0, 8)
                // A null value shows as an empty string after the label, never as the word null.
                text = "$key: ${value ?: ""}"
            })
        }
    }
}
