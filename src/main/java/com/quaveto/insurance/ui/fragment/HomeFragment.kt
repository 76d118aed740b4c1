/*
 * Builds the home screen: after its views are injected it shows the current city, sets up a
 * multi-type list on a four-column grid, and then loads home data from the api and fills the list.
 * afterViews must call initSlimAdapter before anything reads slimAdapter, because both the span
 * lookup and setupHomeViews use it. setupHomeViews stores the policy list in policyNews, and the
 * function-tile click handler reads it later. Each entry type has its own layout and injector.
 * Taps are routed by the entry's fid to a matching activity. The exit button clears the stored
 * user and returns to login.
 */
package com.quaveto.insurance.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.fondesa.recyclerviewdivider.factories.VisibilityFactory
import com.quaveto.insurance.R
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.app.KKApplication_
import com.quaveto.insurance.model.BannerEntry
import com.quaveto.insurance.model.BlankEntry
import com.quaveto.insurance.model.FuncEntry
import com.quaveto.insurance.model.HomeInfoModel
import com.quaveto.insurance.model.LinkEntry
import com.quaveto.insurance.model.MsgEntry
import com.quaveto.insurance.model.SectionEntry
import com.quaveto.insurance.ui.activity.DevelopingActivity_
import com.quaveto.insurance.ui.activity.MeActivity_
import com.quaveto.insurance.ui.activity.LoginActivity_
import com.quaveto.insurance.ui.activity.NotificationActivity_
import com.quaveto.insurance.ui.activity.QueryActivity_
import com.quaveto.insurance.ui.activity.SummaryQueryActivity_
import com.quaveto.insurance.ui.activity.UploadInfoActivity_
import com.quaveto.insurance.ui.activity.WebViewActivity_

import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

/**
 *@class  : HomeFragment
 *@introduction : 首页
 */
@EFragment(R.layout.fragment_home)
open class HomeFragment : BaseFragment() {
    @ViewById(R.id.recyclerView)
    lateinit var recyclerView : RecyclerView
    @ViewById(R.id.locationTextView)
    lateinit var locationTextView : TextView

    /**
     * Clears the user held by api before removing the saved user model. commit() writes
     * synchronously and returns whether the write succeeded. Login opens and this activity
     * finishes only on success. If the write fails, the screen stays open even though api no
     * longer has a user.
     */
    @Click(R.id.exitButton)
    protected fun onExitAction() {
        val sharedPreferences = KKApplication_.getInstance().getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)
        api.setUser(null)
        if (sharedPreferences.edit().remove(Constants.user_model_key).commit()) {
            launchActivity(LoginActivity_::class.java)
            activity.finish()
        }
    }

    /**
     * Assigned in initSlimAdapter. Reading it earlier, from getSpanSize or setupHomeViews, throws
     * because it is lateinit.
     */
    protected lateinit var slimAdapter : SlimAdapter
    /**
     * Null until the first home data load succeeds, and also null when the loaded list is not an
     * ArrayList. Function tile fid 8 passes it to NotificationActivity_ as is.
     */
    private var policyNews: ArrayList<HomeInfoModel.Policy>? = null

    @AfterViews
    protected fun afterViews() {
        initLocation()
        initSlimAdapter()
        // With 4 spans, a span size of 4 fills a whole row, 2 puts two entries side by side, and 1
        // puts four side by side.
        val gridLayoutManager = GridLayoutManager(activity, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup is by the runtime class of the item at this position. The `!!` throws
                // if the adapter has no item there.
                val classType = slimAdapter.getItem(position)!!.javaClass
                return when {
                    classType == BannerEntry::class.java
                            || classType == MsgEntry::class.java
                            || classType == SectionEntry::class.java
                            || classType == BlankEntry::class.java -> 4
                    // The eight fixed function tiles fill exactly two rows. When the summary tile
                    // is added for a super user, the ninth tile sits alone on a third row.
                    classType == FuncEntry::class.java -> 1
                    // The two link entries share one row.
                    classType == LinkEntry::class.java -> 2
                    else -> 4
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        // Inside with(activity), `this` is the activity, which serves as the Context for both the
        // builder and the colour lookup.
        val divider = with(activity) {
            RecyclerViewDivider.with(this)
                    .color(ContextCompat.getColor(this, R.color.defaultWindowBackgroundColor))
                    .visibilityFactory(object : VisibilityFactory() {
                        override fun displayDividerForItem(groupCount: Int, groupIndex: Int): Int {
                            return when {
                                // Groups 3 through 5 get lines between their items only.
                                groupIndex in 3..5 -> VisibilityFactory.SHOW_ITEMS_ONLY
                                else -> VisibilityFactory.SHOW_ALL
                            }
                        }
                    }).build()
        }
        divider.addTo(recyclerView)

        fetchHomeInfo()
    }

    private fun initLocation() {
        // Only the city part of the geocode result is shown. On error, the error message is shown
        // as a toast and the text view is left unchanged.
        val disposable = api.geocodeLocation(activity).subscribe({
            locationTextView.text = it.result.addressComponent.city
        }, {
            lToast(it.message)
        })
        // Adding the subscription to compositeDisposable ties its cancellation to the rest of the
        // fragment's subscriptions.
        disposable.addTo(compositeDisposable)
    }

    private fun fetchHomeInfo() {
        // retry(3) resubscribes after an error up to three times, so there are at most four
        // requests before the error toast appears. Results arrive on the main thread, so
        // setupHomeViews can update views directly.
        val disposable = api.homeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe({
                    setupHomeViews(it.data)
                }, {
                    lToast(it.message)
                })
        disposable.addTo(compositeDisposable)
    }

    private fun initSlimAdapter() {
        slimAdapter = SlimAdapter
                .create()
                .register<BannerEntry>(R.layout.view_home_banner, object : SlimInjector<BannerEntry> {
                    override fun onInject(data: BannerEntry, injector: IViewInjector<*>) {
                        // The injector reads and configures the whole banner each time this entry
                        // is bound.
                        val banner = injector.findViewById(R.id.banner) as Banner
                        banner.setBannerStyle(1)
                        banner.setIndicatorGravity(6)
                        banner.setDelayTime(5000)
                        banner.setImageLoader(object : ImageLoader() {
                            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                                Glide.with(activity).load(path).into(imageView)
                            }
                        })
                        // The listener receives the index of the tapped image. Because the image
                        // list below is mapped from banners in the same order, that index selects
                        // the matching banner. A banner with blank content does nothing when
                        // tapped.
                        banner.setOnBannerListener {
                            if (!data.banners[it].content.isBlank()) {
                                val bundle = Bundle()
                                bundle.putString("title", data.banners[it].title)
                                bundle.putString("content", data.banners[it].content)
                                launchActivity(WebViewActivity_::class.java, bundle)
                            }
                        }
                        banner.setImages(data.banners.map {
                            it.image
                        })
                        banner.start()
                    }
                })
                .register<FuncEntry>(R.layout.view_home_func, object : SlimInjector<FuncEntry> {
                    override fun onInject(data: FuncEntry, injector: IViewInjector<*>) {
                        injector.text(R.id.titleTextView, data.title)
                        // The icon is tinted only when both resources are set. DrawableCompat.wrap
                        // lets setTintList work on older API levels.
                        if (data.iconRes != null && data.colorRes != null) {
                            val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, data.iconRes!!))
                            DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(activity, data.colorRes!!))
                            (injector.findViewById(R.id.iconImageView) as ImageView).setImageDrawable(drawable)
                        }
                        injector.clicked(R.id.rootView, View.OnClickListener {
                            when (data.fid) {
                                0 -> {
                                    launchActivity(MeActivity_::class.java)
                                }
                                1 -> {
                                    launchActivity(QueryActivity_::class.java)
                                }
                                // The type is max(0, fid - 3), so fid 2 gives 0, 4 gives 1, 5
                                // gives 2 and 6 gives 3. Each upload form therefore gets its own
                                // type value.
                                2, 4, 5, 6 -> {
                                    val bundle = Bundle()
                                    bundle.putString("title", data.title)
                                    bundle.putInt("type", Math.max(0, data.fid!! - 3))
                                    launchActivity(UploadInfoActivity_::class.java, bundle)
                                }
                                3 -> {
                                    val bundle = Bundle()
                                    bundle.putString("title", data.title)
                                    launchActivity(DevelopingActivity_::class.java, bundle)
                                }
                                // Passes policyNews as it stands when the tile is tapped, which
                                // may still be null.
                                8 -> {
                                    val bundle = Bundle()
                                    bundle.putParcelableArrayList("news", policyNews)
                                    bundle.putString("title", data.title)
                                    launchActivity(NotificationActivity_::class.java, bundle)
                                }
                                // Permission is checked again at tap time against the current api
                                // user, not only when the tile list was built. A missing user and
                                // a user outside superUsers both get the same toast.
                                7 -> {
                                    val user = api.getUser()
                                    if (user != null) {
                                        if (Constants.superUsers.contains(user.userNo)) {
                                            launchActivity(SummaryQueryActivity_::class.java)
                                        } else {
                                            sToast("暂无权限访问")
                                        }
                                    } else {
                                        sToast("暂无权限访问")
                                    }
                                }
                            }
                        })
                    }
                })
                .register<LinkEntry>(R.layout.view_home_link, object : SlimInjector<LinkEntry> {
                    override fun onInject(data: LinkEntry, injector: IViewInjector<*>) {
                        injector.image(R.id.iconImageView, data.iconRes)
                        injector.text(R.id.titleTextView, data.title)
                        injector.clicked(R.id.rootView, View.OnClickListener {
                            // Only fids 0 and 1 have handlers. Any other fid makes the tap do
                            // nothing.
                            when (data.fid) {
                                0 -> {
                                    val bundle = Bundle()
                                    bundle.putString("title", data.title)
                                    launchActivity(DevelopingActivity_::class.java, bundle)
                                }
                                1 -> {
                                    val bundle = Bundle()
                                    bundle.putString("title", data.title)
                                    bundle.putString("content", data.content)
                                    launchActivity(WebViewActivity_::class.java, bundle)
                                }
                            }
                        })
                    }
                })
                .register<MsgEntry>(R.layout.view_home_msg, object : SlimInjector<MsgEntry> {
                    override fun onInject(data: MsgEntry, injector: IViewInjector<*>) {
                        injector.text(R.id.msgTextView, data.title)
                        injector.clicked(R.id.rootView, View.OnClickListener {
                            // A message with null or blank content is shown but does nothing when
                            // tapped.
                            if (!data.content.isNullOrBlank()) {
                                val bundle = Bundle()
                                bundle.putString("title", data.title)
                                bundle.putString("content", data.content)
                                launchActivity(WebViewActivity_::class.java, bundle)
                            }
                        })
                    }
                })
                .register<SectionEntry>(R.layout.view_home_section, object : SlimInjector<SectionEntry> {
                    override fun onInject(data: SectionEntry, injector: IViewInjector<*>) {
                        injector.text(R.id.titleTextView, data.title)
                    }
                })
                .register<BlankEntry>(R.layout.view_home_blank, object : SlimInjector<BlankEntry> {
                    override fun onInject(data: BlankEntry, injector: IViewInjector<*>) {
                        val root = injector.findViewById(R.id.root) as LinearLayout
                        root.setBackgroundColor(data.backgroundColor)
                        // Sets the height directly on the existing layout params, so the root view
                        // must already have params from its layout.
                        root.layoutParams.height = data.height
                    }
                })
                .enableDiff()
                .attachTo(recyclerView)
    }

    /**
     * Builds the whole list from scratch in display order: banner, function tiles, spacer, two
     * links, spacer, section title, one row per news item, spacer.
     */
    private fun setupHomeViews(data: HomeInfoModel) {
        // A safe cast: a list that is not an ArrayList leaves policyNews null instead of throwing.
        policyNews = data.news_baoxiantiaokuan as? ArrayList
        val items = mutableListOf<Any>()
        items.add(BannerEntry(data.banner))
        items.add(FuncEntry("个人信息", R.drawable.ic_pi, 0, R.color.pi))
        items.add(FuncEntry("保单查询", R.drawable.ic_query, 1, R.color.query))
        items.add(FuncEntry("现场查勘", R.drawable.ic_camera, 2, R.color.camera))
        items.add(FuncEntry("查勘任务", R.drawable.ic_task, 3, R.color.task))
        items.add(FuncEntry("渔民人身保险", R.drawable.ic_insurance_0, 4, R.color.insurance_0))
        items.add(FuncEntry("雇主责任保险", R.drawable.ic_insurance_1, 5, R.color.insurance_1))
        items.add(FuncEntry("渔船互助保险", R.drawable.ic_co, 6, R.color.co))
        // The policy tile uses fid 8 and is added before the optional fid 7 summary tile, so the
        // summary tile, when present, comes last in the grid.
        items.add(FuncEntry("保险条款", R.drawable.ic_func_policy, 8, R.color.insurance_1))
        val user = api.getUser()
        if (user != null) {
            // This is the same superUsers check used at tap time, so only super users see the
            // summary tile.
            if (Constants.superUsers.contains(user.userNo)) {
                items.add(FuncEntry("汇总统计", R.drawable.ic_home_action_summary, 7, R.color.summary))
            }
        }
        items.add(BlankEntry())
        // This link has fid 0 and null content, so a tap goes to the developing page instead of a
        // web view.
        items.add(LinkEntry("信息提醒", R.drawable.ic_message, 0, null))
        items.add(LinkEntry("帮助中心", R.drawable.ic_help, 1, data.help.content))
        items.add(BlankEntry())
        items.add(SectionEntry("信息推送"))
        // When there are no news items, the section title is followed directly by the final
        // spacer.
        val msgEntryList = data.news.map {
            MsgEntry(it.title, it.content)
        }
        items.addAll(msgEntryList)
        items.add(BlankEntry())
        slimAdapter.updateData(items)
    }
}
