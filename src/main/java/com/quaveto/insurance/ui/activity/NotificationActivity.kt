/*
 * Lists policy titles passed in by the caller as tappable rows under a leading spacer. onCreate
 * reads the "news" and "title" extras; afterViews sets the title and toolbar, builds the adapter,
 * lays out the list and fills it. Tapping a row with content opens WebViewActivity_ with this
 * screen's title and the row's content. onResume restyles the status bar each time the screen
 * returns.
 */
package com.quaveto.insurance.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.gyf.barlibrary.ImmersionBar
import com.quaveto.insurance.R
import com.quaveto.insurance.model.BlankEntry
import com.quaveto.insurance.model.HomeInfoModel
import com.quaveto.insurance.model.MsgEntry

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_notification)
open class NotificationActivity : BaseActivity() {

    @ViewById(R.id.recyclerView)
    protected lateinit var recyclerView: RecyclerView

    protected lateinit var slimAdapter: SlimAdapter

    /**
     * Null when the intent carries no news extra; the list then stays empty.
     */
    private var news: List<HomeInfoModel.Policy>? = null
    private lateinit var customTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        news = intent.getParcelableArrayListExtra<HomeInfoModel.Policy>("news")
        // Callers must pass a title string; it becomes the screen title and the title of any page
        // opened from a row.
        customTitle = intent.getStringExtra("title")


    }

    @AfterViews
    protected fun afterViews() {
        title = customTitle
        initToolbar()
        initAdapter()

        // Every position spans all 3 columns, so each row holds a single item and the grid behaves
        // as a one-column list.
        recyclerView.layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 3
                }
            }
        }

        val divider = RecyclerViewDivider.with(this)
                .color(ContextCompat.getColor(this, R.color.divider))
                .size(1)
                .build()
        divider.addTo(recyclerView)

        news?.let {
            setupHomeViews(it)
        }

    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
    }

    /**
     * Rows are picked by item class: MsgEntry gets the news row, BlankEntry the spacer.
     */
    private fun initAdapter() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.view_item_news_list, SlimInjector<MsgEntry> { entry, injector ->
                    injector.text(R.id.msgTextView, entry.title)

                    injector.clicked(R.id.rootView, View.OnClickListener {

                        // A row with blank content ignores the tap.
                        if(!entry.content.isBlank()) {
                            val bundle = Bundle().apply {
                                putString("title", title.toString())
                                putString("content", entry.content)

                            }
                            launchActivity(WebViewActivity_::class.java, bundle)
                        }

                    })

                })
                .register(R.layout.view_home_blank, SlimInjector<BlankEntry> { entry, injector ->
                    val layout = injector.findViewById(R.id.root) as LinearLayout
                    layout.setBackgroundColor(entry.backgroundColor)
                    // The spacer takes its color and height from the entry rather than from the
                    // layout.
                    layout.layoutParams.height = entry.height
                })
                .enableDiff()
                .attachTo(recyclerView)
    }

    private fun setupHomeViews(news: List<HomeInfoModel.Policy>) {

        val data: MutableList<Any?> = mutableListOf()

        // The spacer goes first, so two policies give three items: blank, message, message.
        data.add(BlankEntry())

        for (policy in news) {
            val msgEntry = MsgEntry(title = policy.title, content = policy.content)
            data.add(msgEntry)
        }
        // Hands the full list to the adapter in place of its old data.
        slimAdapter.updateData(data)
    }

}
