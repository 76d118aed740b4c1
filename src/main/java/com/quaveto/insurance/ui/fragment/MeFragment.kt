/*
 * Shows the user held by api as a list with two items: a header with name and department, then a
 * card of labelled fields. afterViews must run once recyclerView is assigned. It builds the
 * SlimAdapter and attaches it to the list, sets a one-column grid with transparent dividers, and
 * then lets fetchData hand both items to the adapter. Each item is bound by the injector
 * registered for its class, so the header and the card each use their own layout.
 */
package com.quaveto.insurance.ui.fragment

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
import com.quaveto.insurance.model.SimpleKeyValueCollection
import com.quaveto.insurance.model.UserInfoModel
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

@EFragment(R.layout.fragment_me)
open class MeFragment : BaseFragment() {
    /**
     * Assigned in initSlimAdapter. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SlimAdapter
    @ViewById(R.id.recyclerView) lateinit var recyclerView:RecyclerView

    @AfterViews
    protected fun afterViews(){
        // initSlimAdapter must run before fetchData, which calls adapter.updateData.
        initSlimAdapter()
        initRecyclerView()
        fetchData()

    }

    protected fun fetchData(){
        // When api.user is null, nothing is passed to the adapter and the list keeps what it
        // showed before.
        api.user?.let {
            val model = UserInfoModel(it.userFullName,
                    it.deptName)

            val kvs = SimpleKeyValueCollection().apply {
                put("用户名称", it.userFullName)
                put("用户编号", it.userNo)
                put("手机号码", it.mobile)
                put("单位编号", it.deptId)
                put("单位名称", it.deptName)
            }

            // The list order puts model first as the header and kvs below it as the card.
            adapter.updateData(listOf(model,kvs))
        }
    }

    protected fun initRecyclerView() {
        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
        val layoutManager = GridLayoutManager(activity, 1)
        recyclerView.setLayoutManager(layoutManager)
        // The divider colour is transparent, so dividers only add item_divider_height pixels of
        // gap between items.
        val divider = RecyclerViewDivider.with(activity)
                .color(ContextCompat.getColor(activity,android.R.color.transparent))
                .size(resources.getDimensionPixelSize(R.dimen.item_divider_height))
                .build()
        divider.addTo(recyclerView)
    }

    protected fun initSlimAdapter() {
        adapter = SlimAdapter.create()
                .register(R.layout.view_item_query_result, object : SlimInjector<SimpleKeyValueCollection>{
                    override fun onInject(kvs: SimpleKeyValueCollection, injector: IViewInjector<*>) {
                        // One row is added per entry, in the map's iteration order, after the rows
                        // of an earlier bind are cleared.
                        val root = injector.findViewById<View>(R.id.rootView) as? LinearLayout
                        // When rootView is not a LinearLayout, root is null, every removeAllViews
                        // and addView call is skipped, and the card stays empty.
                        root?.removeAllViews()
                        kvs.map.forEach {
                            val key = it.key
                            val value = it.value
                            val horizontalLinearLayout = LinearLayout(activity).apply {
                                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        this@MeFragment.resources.getDimensionPixelSize(R.dimen.item_text_height))
                                gravity = Gravity.CENTER_VERTICAL
                                orientation = LinearLayout.HORIZONTAL
                            }
                            // Key and value split the row by weight, 1 to 2.5, from a zero base
                            // width. For example, with a zero margin, a 700 px row gives the key
                            // 200 px and the value 500 px. The key is right-aligned and the value
                            // left-aligned, so they meet at the item_key_value_space margin.
                            val keyTextView = TextView(activity).apply { layoutParams = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f)
                                gravity = Gravity.END
                            }
                            val valueTextView = TextView(activity).apply {
                                layoutParams = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,2.5f).apply {
                                    marginStart = this@MeFragment.resources.getDimensionPixelSize(R.dimen.item_key_value_space)
                                }
                                gravity = Gravity.START
                            }
                            horizontalLinearLayout.addView(keyTextView)
                            horizontalLinearLayout.addView(valueTextView)
                            // Each key is shown with a trailing colon.
                            keyTextView.text = "$key:"
                            // Strings are shown as they are and all other values through a string
                            // template, so a null value appears as the text null.
                            when {
                                value is String -> valueTextView.text = value
                                value is Int || value is Float || value is Long || value is Double -> valueTextView.text = "$value"
                                else -> valueTextView.text = "$value"
                            }
                            // INVISIBLE hides detailIndicator but keeps its space in the layout.
                            injector.visibility(R.id.detailIndicator,View.INVISIBLE)
                            root?.addView(horizontalLinearLayout)
                        }
                    }
                })
                .register(R.layout.view_home_blank, object: SlimInjector<BlankEntry>{
                    override fun onInject(entry: BlankEntry, injector: IViewInjector<*>) {
                        val ll = injector.findViewById<LinearLayout>(R.id.root)
                        ll.setBackgroundColor(entry.backgroundColor)
                        // entry.height is written in pixels into the root's existing layout
                        // params.
                        ll.layoutParams.height = entry.height
                    }
                })
                .register(R.layout.view_item_me_header, object: SlimInjector<UserInfoModel> {
                    override fun onInject(model: UserInfoModel, injector: IViewInjector<*>) {
                        // Shows the values fetchData placed in the model: userFullName as the name
                        // and deptName as the title.
                        injector.text(R.id.nameTextView,model.name)
                        injector.text(R.id.titleTextView,model.title)
                    }
                })
                .enableDiff()
                .attachTo(recyclerView)
    }

}
