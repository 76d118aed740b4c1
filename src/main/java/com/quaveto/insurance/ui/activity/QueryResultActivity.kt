/*
 * Shows a list of insurance document records, passed in the launching intent, as a scrolling list
 * of cards. The generated subclass injects recyclerView and then calls afterViews. afterViews
 * builds the adapter, sets up the list, and feeds it a spacer followed by the documents. For each
 * InsureDocModel, the adapter turns the record into label/value pairs with setupCollection and
 * builds one horizontal row per pair inside the card. A BlankEntry is drawn as a coloured block of
 * its given height, and tapping a card opens ResultDetailActivity_ with that document.
 */
package com.quaveto.insurance.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.quaveto.insurance.R
import com.quaveto.insurance.model.BlankEntry
import com.quaveto.insurance.model.InsureDocModel
import com.quaveto.insurance.model.SimpleKeyValueCollection
import com.quaveto.insurance.utils.Utils

import net.idik.lib.slimadapter.SlimAdapter

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

/**
 * The generated subclass QueryResultActivity_ inflates this layout and injects the view fields.
 */
@EActivity(R.layout.activity_query_result)
open class QueryResultActivity : BaseActivity(){
    /**
     * Assigned by the generated subclass's onViewChanged before afterViews reads it.
     */
    @ViewById(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    /**
     * Assigned in initSlimAdapter; because it is lateinit, reading it before then throws.
     */
    lateinit var adapter: SlimAdapter

    @AfterViews
    protected fun afterViews(){
        // The adapter must exist before updateData, and attachTo needs the injected recyclerView,
        // so these steps run first.
        initToolbar()

        initSlimAdapter()

        initRecyclerView()

        // Reads the list that the launching screen stored under the "docs" key.
        var docs = intent.getParcelableArrayListExtra<InsureDocModel>("docs")

        var items: ArrayList<Any> = ArrayList()

        // Spacer row shown above the results
        items.add(BlankEntry(heightDp = 0))
        // The documents follow the spacer, so adapter position 1 holds the first document.
        items.addAll(docs)

        // The adapter chooses a layout for each element by its runtime type, BlankEntry or
        // InsureDocModel.
        adapter.updateData(items)
    }

    protected fun initRecyclerView(){
        // A span count of 1 gives a single column of full-width cards.
        val layoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = layoutManager

        // The transparent divider draws nothing, so it only leaves a gap of item_divider_height
        // between cards.
        val divider = RecyclerViewDivider.with(this)
                .color(ContextCompat.getColor(this, android.R.color.transparent))
                .size(resources.getDimensionPixelSize(R.dimen.item_divider_height))
                .build()
        divider.addTo(recyclerView)
    }

    /**
     * Each put adds one label for one document field. Only the status goes through
     * Utils.statusString; every other field is stored as it is.
     */
    internal fun setupCollection(docModel: InsureDocModel): SimpleKeyValueCollection{
        val simpleKeyValueCollection = SimpleKeyValueCollection()

        simpleKeyValueCollection.put("状态", Utils.statusString(docModel.insureMainState))
        simpleKeyValueCollection.put("办事处", docModel.handleOrgan)
        simpleKeyValueCollection.put("保单类别", docModel.insuranceType)
        simpleKeyValueCollection.put("互保凭证印刷号", docModel.certificateNo)
        simpleKeyValueCollection.put("会员名称", docModel.memberName)
        simpleKeyValueCollection.put("船名或单位", docModel.boatNameOrUnit)
        simpleKeyValueCollection.put("受益人", docModel.beneficiary)
        simpleKeyValueCollection.put("签单日期", docModel.enterDate)
        simpleKeyValueCollection.put("保险起期", docModel.insureBeginDate)
        simpleKeyValueCollection.put("保险止期", docModel.insureEndDate)
        simpleKeyValueCollection.put("总保额(万元)", docModel.totalInsureWorth)

        return  simpleKeyValueCollection
    }

    protected fun initSlimAdapter(){
        this.adapter = SlimAdapter.create().register<InsureDocModel>(R.layout.view_item_query_result
        ) { data, injector ->
            val simpleKeyValueCollection = setupCollection(data)
            // This is a safe cast: if rootView is not a LinearLayout, root is null and no rows are
            // added.
            val root = injector.findViewById<View>(R.id.rootView) as? LinearLayout
            // Recycled card views still hold the rows from an earlier binding, so without this the
            // rows would pile up.
            root?.removeAllViews()
            // One key/value row per collection entry
            val iter = simpleKeyValueCollection.map.iterator()
            while (iter.hasNext()){
                val entry = iter.next()
                val key = entry.key
                val value = entry.value

                val ll = LinearLayout(this@QueryResultActivity)
                // Every row gets the fixed height item_text_height and full width.
                ll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.item_text_height))
                ll.gravity = Gravity.CENTER_VERTICAL
                ll.orientation = LinearLayout.HORIZONTAL
                val keyTv = TextView(this@QueryResultActivity)
                // The weights split the width left over after the margin: 1.5 of 3.5 (about 43%)
                // goes to the key, and 2 of 3.5 (about 57%) to the value.
                keyTv.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
                keyTv.gravity = Gravity.END
                val valueTv = TextView(this@QueryResultActivity)
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
                layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.item_key_value_space)
                valueTv.layoutParams = layoutParams
                valueTv.gravity = Gravity.START
                ll.addView(keyTv)
                ll.addView(valueTv)


                // The label is shown with a colon after it, for example "状态:".
                keyTv.text = "$key:"

                // Strings are shown as they are, and any other value as its toString text.
                if(value is String){
                    valueTv.text = value
                }else if(value is Int || value is Float || value is Long || value is Double){
                    valueTv.text = value.toString()
                }else{
                    valueTv.text = value.toString()
                }

                root?.addView(ll)
                // A tap on the card opens the detail screen for the document bound here, passed
                // under the "doc" key.
                injector.clicked(R.id.rootView, View.OnClickListener {
                    var bundle = Bundle()
                    bundle.putParcelable("doc", data)
                    launchActivity(ResultDetailActivity_::class.java, bundle)
                })
            }

        }.register<BlankEntry>(R.layout.view_home_blank
        ){ data, injector ->
            val blank = injector.findViewById(R.id.root) as LinearLayout
            // Colour and height come straight from the BlankEntry.
            blank.setBackgroundColor(data.backgroundColor)
            blank.layoutParams.height = data.height
            }.enableDiff()
            .attachTo(recyclerView)
    }
}
