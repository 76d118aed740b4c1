/*
 * Drives the policy query screens against the stub server, which is started before each test, and
 * checks the model parcels and the date and state helpers. The query test fills the form and
 * clicks, then idles the main looper until a started activity is recorded. It then builds that
 * activity from the recorded intent with TestSupport.next, so each screen is fed only by the
 * intent the previous one sent. The model tests write each model into a Parcel and read it back,
 * then compare fastjson serialisations of the original and the copy.
 */
package com.quaveto.insurance

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.quaveto.insurance.model.HomeInfoModel
import com.quaveto.insurance.model.InsureDocModel
import com.quaveto.insurance.model.SummaryModel
import com.quaveto.insurance.ui.activity.QueryActivity_
import com.quaveto.insurance.ui.activity.QueryResultActivity_
import com.quaveto.insurance.ui.activity.ResultDetailActivity_
import com.quaveto.insurance.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class QueryTest {

    @Before
    fun setUp() = TestSupport.startServer()

    @Test
    fun queryListsTheMatchingPoliciesAndOpensOne() {
        TestSupport.signIn(TestSupport.USER_MOBILE)
        val query = Robolectric.buildActivity(QueryActivity_::class.java).setup().get()
        query.findViewById<Spinner>(R.id.typeSpinner).setSelection(3)
        query.findViewById<TextView>(R.id.startDateTextView).text = "2026-01-01"
        query.findViewById<TextView>(R.id.endDateTextView).text = "2026-12-31"
        query.findViewById<EditText>(R.id.boatNameEditText).setText("浙普渔")
        query.findViewById<View>(R.id.queryButton).performClick()
        // The query answers off the main thread, so the test has to wait for the next activity
        // instead of checking it at once.
        TestSupport.waitFor { shadowOf(query).peekNextStartedActivity() != null }

        val results = TestSupport.next<QueryResultActivity_>(query)
        // Three policies in the stub data match this user, type, date range and boat name.
        assertEquals(3, results.recyclerView.adapter!!.itemCount)
        // The card at position 1 must be scrolled into view before its holder exists.
        val card = TestSupport.itemView(results.recyclerView, 1)
        assertTrue(TestSupport.texts(card).containsAll(listOf("保单类别:", "渔船互保", "YC2026001", "林阿福", "已生效")))

        card.findViewById<View>(R.id.rootView).performClick()
        val detail = TestSupport.next<ResultDetailActivity_>(results)
        val rows = TestSupport.texts(detail.rootView)
        // The detail screen shows 17 text views, and the amounts appear without decimals, such as
        // 80 and 24000.
        assertEquals(17, rows.size)
        assertTrue(rows.containsAll(listOf("互保凭证印刷号: YC2026001", "总保额(万元): 80", "总保费: 24000",
                "财政补贴: 8000", "实缴保费: 16000", "经办人: 王明", "收费人: 陈静", "录入人: 陈静")))
    }

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinding to position 0 makes the creator read from the start; without it the read would
        // begin after the written data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun modelsComeBackWholeFromAParcel() {
        // The JSON keys are upper camel case and are mapped by fastjson onto the model's fields.
        val doc = JSON.parseObject("""{"InsuranceType":"渔船互保","CertificateNo":"C1","MemberName":"M","BoatNameOrUnit":"B",
            "InsureBeginDate":"2026-01-01","InsureEndDate":"2026-12-31","TotalInsureWorth":1,"TotalInsureFee":2,
            "TotalFinanceSubsidy":3,"FactHandInsureFee":4,"Handle":"H","Charge":"C","EnterPerson":"E","EnterDate":"2025-12-30",
            "InsureMainState":2,"HandleOrgan":"O"}""", InsureDocModel::class.java)
        val docBack = roundTrip(doc, InsureDocModel.CREATOR)
        // Equal JSON strings mean every serialised field survived the parcel, and beneficiary,
        // absent from the input, must come back null.
        assertEquals(JSON.toJSONString(doc), JSON.toJSONString(docBack))
        assertNull(docBack.beneficiary)

        val summary = SummaryModel().apply { insuranceType = "渔民互保"; insuranceCount = 3; insureFee = 4500.5 }
        assertEquals(JSON.toJSONString(summary), JSON.toJSONString(roundTrip(summary, SummaryModel.CREATOR)))

        val policy = HomeInfoModel.Policy().apply { title = "条款"; content = "<p>内容</p>" }
        val policyBack = roundTrip(policy, HomeInfoModel.Policy.CREATOR)
        assertEquals(listOf("条款", "<p>内容</p>"), listOf(policyBack.title, policyBack.content))
    }

    @Test
    fun datesAreYearMonthDayFromZeroBasedMonthsAndStatesHaveTexts() {
        // Month 2 is March because months are zero-based, and day 5 is padded to "05".
        assertEquals("2026-03-05", Utils.dateString(2026, 2, 5))
        assertEquals("2026-12-17", Utils.dateString(GregorianCalendar(2026, Calendar.DECEMBER, 17)))
        // Codes 0 to 3 each have their own text, and 4 gives "未知".
        assertEquals(listOf("未审核", "已生效", "已退保", "已到期", "未知"), (0..4).map { Utils.statusString(it) })
    }
}
