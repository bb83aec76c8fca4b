/*
 * Shows a full-screen bottom popup with three ranking pages (hour, day and week) for the room id
 * it was built with, plus a header row for that room's own rank, score, name and status icon.
 * showView inflates the layout, then initView looks up and inflates the views, then initData wires
 * the pager, indicator and refresh handlers, opens the window and asks for the hour page. Each
 * page change or pull-to-refresh calls getData with the current rank_type and page index.
 * refershData puts an answer into the header row and into the state view and list of the page
 * given by its position argument. The fields rank_type, position and isFirstRequest hold the state
 * the listeners share, and the dismiss listener resets it.
 */
package com.ixvavel.sixninexiu.view.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixvavel.sixninexiu.R
import com.bumptech.glide.Glide
import com.ixvavel.sixninexiu.adapter.HourListPopAdapter
import com.ixvavel.sixninexiu.bean.HourListBean
import com.ixvavel.sixninexiu.common.ConstantsVoice
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.util.LoadStateUtil
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.ixvavel.sixninexiu.lib.view.CircularImageView
import com.ixvavel.sixninexiu.view.StateView
import com.ixvavel.sixninexiu.view.magicindicator.FragmentContainerHelper
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.CommonNavigator
import org.json.JSONObject

/**
 * The constructor arguments are only copied into nullable fields in init; nothing is inflated or
 * shown until showView is called.
 */
class HourListPopWindow(context: Context, rid: String) : PopupWindow() {

    private var context: Context? = null
    private var rid: String? = null
    private var hRecycle: RecyclerView? = null
    private var hStateView: StateView? = null
    private var dRecycle: RecyclerView? = null
    private var dStateView: StateView? = null
    private var wRecycle: RecyclerView? = null
    private var wStateView: StateView? = null
    private var hptrpFrameLayout: PtrClassicFrameLayout? = null
    private var dptrpFrameLayout: PtrClassicFrameLayout? = null
    private var wptrpFrameLayout: PtrClassicFrameLayout? = null
    private var layoutView: View? = null
    private var hourlist_indicator: com.ixvavel.sixninexiu.view.magicindicator.MagicIndicator? = null
    /**
     * Page views in the order hour, day, week; the pager adapter indexes this list by page
     * position.
     */
    private val mFragment = ArrayList<View>()
    private var hourlist_pager: ViewPager? = null
    private var hourlist_remainingtime: TextView? = null
    private var hourlist_rules: TextView? = null
    private var vv_audience: View? = null
    private var mbvoice_hourlist_hint: TextView? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Rank type of the selected page; the page listener updates it, and refresh handlers read it
     * when a pull starts.
     */
    private var rank_type = "hour"
    private var remainingTime: Int = 0
    private var mtv_ranking: TextView? = null
    private var mtv_name: TextView? = null
    private var miv_head: CircularImageView? = null
    private var miv_stautes: ImageView? = null
    private var mtv_number: TextView? = null
    private var v_diliver: View? = null
    private var hourView: View? = null
    private var dayView: View? = null
    private var weekView: View? = null
    var mImageLoader: ImageLoader? = null
    /**
     * Display options used by mImageLoader: one default drawable for stub, empty URI, failure and
     * loading, RGB_565 bitmaps that take half the memory of ARGB_8888, and disk caching.
     */
    var mOptions: DisplayImageOptions
    /**
     * Set by the first answer that carries data, so the hour countdown is created only once per
     * showing; dismissing clears it again.
     */
    private var isFirstRequest = false
    /**
     * Index of the selected page (0 hour, 1 day, 2 week), read by the refresh handlers so a pull
     * reloads the page on screen.
     */
    private var position = 0

    init {
        this.context = context
        this.rid = rid

        mImageLoader = ImageLoader.getInstance()
        mOptions = DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default).showImageOnFail(R.drawable.family_audit_default)
                .showImageOnLoading(R.drawable.family_audit_default).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build()
    }

    /**
     * Sends rid and rank_type as query parameters to the room-rank endpoint and hands
     * RankListCallback this window, the same rank_type and rid, and the page position the request
     * is for.
     */
    internal fun getData(rid: String, rank_type: String, position: Int) {
        val asyncHttpClient = NSAsyncHttpClient.getInstance()

        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("rank_type", rank_type)

        asyncHttpClient?.get(ConstantsVoice.getInstance().liveAudioRoomGetRoomRank, params, RankListCallback(this, rank_type, rid, position))

    }

    /**
     * Needs initView to have run first: it reads the three page views and their refresh frames,
     * which are null before that.
     */
    private fun initData() {
        val titles = ArrayList<String>()
        titles.add("小时榜")
        titles.add("日榜")
        titles.add("周榜")
        rank_type = "hour"
        // With three pages, a limit of 3 keeps every page view attached, so no list is torn down
        // when switching tabs.
        hourlist_pager?.offscreenPageLimit = 3
        mFragment.clear()
        if (hourView != null) {
            mFragment.add(hourView!!)
        }
        if (dayView != null) {
            mFragment.add(dayView!!)
        }
        if (weekView != null) {
            mFragment.add(weekView!!)
        }
        // The adapter reads mFragment when it is set, so the list must be filled before this call.
        setPagerData()

        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = RankTitleAdapter(this, titles)

        val mFragmentContainerHelper = FragmentContainerHelper(hourlist_indicator)
        mFragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        mFragmentContainerHelper.duration = 300
        // Two page listeners are added: this one moves the indicator with a 300 ms overshoot
        // animation, the next one switches the data.
        hourlist_pager?.addOnPageChangeListener(HelperPageListener(mFragmentContainerHelper))

        hourlist_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Each page sets its rank type and hint text; the countdown is visible only on
                // page 0, because it counts down to the end of the hour.
                when (position) {
                    0 -> {
                        rank_type = "hour"
                        mbvoice_hourlist_hint?.text = "本小时主持收获的礼物价值排名"
                        hourlist_remainingtime?.visibility = View.VISIBLE
                    }
                    1 -> {
                        rank_type = "day"
                        mbvoice_hourlist_hint?.text = "本日主持收获的礼物价值排名"
                        hourlist_remainingtime?.visibility = View.GONE
                    }
                    2 -> {
                        rank_type = "week"
                        mbvoice_hourlist_hint?.text = "本周主持收获的礼物价值排名"
                        hourlist_remainingtime?.visibility = View.GONE
                    }
                }
                this@HourListPopWindow.position = position
                // Every page change fires a new request, so the page shown is reloaded rather than
                // cached.
                rid?.let { rank_type?.let { it1 -> getData(it, it1, position) } }

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        hourlist_indicator?.navigator = commonNavigator


        // onPageSelected does not fire for the starting page, so page 0 is requested here with
        // rank_type already reset to hour.
        rid?.let {
            rank_type?.let { it1 ->
                getData(it, it1, 0)
            }
        }
        // The context must be an Activity, or this cast throws; the popup is shown at the bottom
        // of the decor view's root.
        val activity = context as Activity
        val window = activity.window
        val decorVie = window.decorView
        this.showAtLocation(decorVie.rootView, Gravity.BOTTOM, 0, 0)

        // Only pull-down refresh is used; loading more is turned off on all three pages.
        hptrpFrameLayout?.isLoadMoreEnable = false;
        dptrpFrameLayout?.isLoadMoreEnable = false;
        wptrpFrameLayout?.isLoadMoreEnable = false;

        // Each of the three handlers requests the page in position when the pull starts, not the
        // page it belongs to; these are the same while the user pulls the page on screen.
        hptrpFrameLayout?.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                rid?.let {
                    rank_type?.let { it1 ->
                        getData(it, it1, position)
                    }
                }
            }
        })
        dptrpFrameLayout?.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                rid?.let {
                    rank_type?.let { it1 ->
                        getData(it, it1, position)
                    }
                }
            }
        })
        wptrpFrameLayout?.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                rid?.let {
                    rank_type?.let { it1 ->
                        getData(it, it1, position)
                    }
                }
            }
        })
    }


    /**
     * Runs after showView has inflated layoutView; every lookup here is null-safe, so a missing id
     * leaves its field null.
     */
    private fun initView() {
        hourlist_indicator = layoutView?.findViewById<com.ixvavel.sixninexiu.view.magicindicator.MagicIndicator>(R.id.hourlist_indicator)
        hourlist_pager = layoutView?.findViewById<ViewPager>(R.id.mbvoice_hourlist_pager)
        hourlist_remainingtime = layoutView?.findViewById<TextView>(R.id.mbvoice_hourlist_remainingtime)
        mbvoice_hourlist_hint = layoutView?.findViewById<TextView>(R.id.mbvoice_hourlist_hint)
        vv_audience = layoutView?.findViewById<View>(R.id.vv_audience)
        hourlist_rules = layoutView?.findViewById<TextView>(R.id.mbvoice_hourlist_rules)

        // Tapping vv_audience closes the popup; isFirstRequest is also reset by the dismiss
        // listener.
        vv_audience?.setOnClickListener {
            this.dismiss();
            isFirstRequest = false
        };

        // The popup is dismissed before the rules listener runs; with no listener set, the tap
        // only closes the window.
        hourlist_rules?.setOnClickListener {
            this.dismiss()
            if (onRulesClickListener != null) {
                onRulesClickListener?.onClick()
            }
        }

        // Header row views from the main layout; they show this room's entry and are shared by all
        // three pages.
        mtv_ranking = layoutView?.findViewById<TextView>(R.id.item_hourlist_tv_ranking);
        miv_head = layoutView?.findViewById<CircularImageView>(R.id.item_hourlist_iv_head);
        mtv_name = layoutView?.findViewById<TextView>(R.id.item_hourlist_tv_name);
        miv_stautes = layoutView?.findViewById<ImageView>(R.id.item_hourlist_iv_stautes);
        mtv_number = layoutView?.findViewById<TextView>(R.id.item_hourlist_tv_number);
        v_diliver = layoutView?.findViewById<View>(R.id.item_hourlist_v_diliver);

        // All three pages inflate the same layout, so the ids repeat, but each lookup is scoped to
        // its own page root.
        hourView = View.inflate(context, R.layout.mb_voice_hourlist_recycleview, null)
        hRecycle = hourView?.findViewById(R.id.recycler_view)
        hStateView = hourView?.findViewById(R.id.sv_state_view)
        hptrpFrameLayout = hourView?.findViewById(R.id.ptrpFrameLayout)
        hRecycle?.layoutManager = LinearLayoutManager(context)

        dayView = View.inflate(context, R.layout.mb_voice_hourlist_recycleview, null)
        dptrpFrameLayout = dayView?.findViewById(R.id.ptrpFrameLayout)
        dRecycle = dayView?.findViewById(R.id.recycler_view)
        dStateView = dayView?.findViewById(R.id.sv_state_view)
        dRecycle?.layoutManager = LinearLayoutManager(context)

        weekView = View.inflate(context, R.layout.mb_voice_hourlist_recycleview, null)
        wptrpFrameLayout = weekView?.findViewById(R.id.ptrpFrameLayout)
        wRecycle = weekView?.findViewById(R.id.recycler_view)
        wStateView = weekView?.findViewById(R.id.sv_state_view)
        wRecycle?.layoutManager = LinearLayoutManager(context)

    }



    private fun setPagerData() {
        hourlist_pager?.adapter = object : PagerAdapter() {

            private val TITLES = arrayOf("小时榜", "日榜", "周榜")

            override fun getCount(): Int {
                return mFragment.size // 页卡数
            }

            // The view is only detached; mFragment still holds it, so instantiateItem later
            // re-adds the same instance with its list state.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mFragment[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mFragment[position])
                return mFragment[position]
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getPageTitle(position: Int): CharSequence {
                return TITLES[position]
            }
        }
    }

    /**
     * Takes the parsed answer o, its raw JSON text result and the page position it was asked for.
     * It fills the header first, then the chosen page's state view and list. A null o shows rank
     * 99 and score 0 and touches no page.
     */
    internal fun refershData(o: HourListBean?, result: String?, rank_type: String, rid: String, position: Int) {
        var ranklist: ArrayList<HourListBean.DataBean.RankListBean>? = null
        var adapter: HourListPopAdapter? = null
        ranklist = o?.getData()?.rank_list
        mtv_name?.setText(o?.data?.room_rank_info?.anchor_nickname)
        if (o == null) {
            mtv_ranking?.setText("99")
            mtv_number?.setText("0")
            return
        }

        // The first answer after the popup shows starts the count down to the hour's end (s seconds).
        if (!isFirstRequest && o.data != null) {
            isFirstRequest = true
            remainingTime = o.data.s
            countDownTimer = object : CountDownTimer(remainingTime * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    hourlist_remainingtime?.text = String.format("距离本小时结束 %02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60)
                }

                override fun onFinish() {
                    onTick(0)
                }
            }.start()
        }

        try {
            val status = o.getData()?.room_rank_info?.getStatus()
            // The icon is loaded with Glide only when status is "1" and the call is on the main
            // thread, which Glide's into(view) requires; other statuses leave the icon as it was.
            if (status.equals("1")) {
                val mainLooper = Looper.getMainLooper()
                if (mainLooper.thread === Thread.currentThread()) {
                   context?.let { ctx ->
                       miv_stautes?.let {
                           Glide.with(ctx)
                                   .load(R.drawable.attentandrecomment_item_being)
                                   .into(it)
                       }
                   }
                }
            }
        } catch (e: Exception) {
        }

        try {
            val status: Int
            // The code is read from the raw text, not from o; text that isn't valid JSON throws,
            // and the catch below leaves the rank and score from this block unchanged.
            status = JSONObject(result).optInt("code")
            mtv_ranking?.setBackgroundResource(R.drawable.shape_white_bg);
            when {
                // A non-200 code stops every refresh spinner, shows the error state on the page
                // given by position and returns early, so that page's list adapter is not
                // replaced.
                status != 200 -> {
                    hptrpFrameLayout?.refreshComplete()
                    dptrpFrameLayout?.refreshComplete()
                    wptrpFrameLayout?.refreshComplete()
                    LoadStateUtil.showError(when (position) { 0 -> hStateView; 1 -> dStateView; else -> wStateView }, ranklist)
                    mtv_ranking?.setText("99")
                    mtv_number?.setText("0")
                    mImageLoader?.displayImage("", miv_head, mOptions, null)
                    return
                }
                // Ranks "1" to "3" use medal backgrounds with empty text; any other rank is shown
                // as text on the white shape, and a missing rank shows 99.
                o.data?.room_rank_info?.rank != null -> when (o.data?.room_rank_info?.rank) {
                        "1" -> {mtv_ranking?.setBackgroundResource(R.drawable.icon_hourlist_first);
                            mtv_ranking?.text = ""}
                        "2" -> {mtv_ranking?.setBackgroundResource(R.drawable.icon_hourlist_second);
                            mtv_ranking?.text = ""}
                        "3" -> {mtv_ranking?.setBackgroundResource(R.drawable.icon_hourlist_third);
                            mtv_ranking?.text = ""}
                        else -> {mtv_ranking?.text = o.data?.room_rank_info?.rank;
                        mtv_ranking?.setBackgroundResource(R.drawable.shape_white_bg);
                    }
                    }
                else -> mtv_ranking?.setText("99")
            }

            // A missing score shows "0" instead of an empty field.
            if (o.getData()?.room_rank_info?.score == null) {
                mtv_number?.setText("0")
            } else {
                mtv_number?.setText(o.getData()?.room_rank_info?.score)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a rank list, or without a context, adapter stays null, and the assignment below
        // clears the page's list.
        if (ranklist != null) {
            context?.let {
                adapter = HourListPopAdapter(it, ranklist, rid)
            }
        }
        // The three branches differ only in which state view and recycler they use. All three
        // refresh frames are completed, so the spinner stops on whichever page started the pull.
        // loadState gets true only for a non-empty list.
        when (position) {
            0 -> {
                var status = -1
                if (o.code == 200) {
                    // When o.code is 200 but rank_list is missing, this throws out of refershData
                    // before the adapter is set.
                    status = ranklist?.size ?: throw NullPointerException()
                    if (status > 0) {
                        hptrpFrameLayout?.refreshComplete()
                        dptrpFrameLayout?.refreshComplete()
                        wptrpFrameLayout?.refreshComplete()
                        LoadStateUtil.loadState(hStateView, ranklist, true)
                    } else {
                        hptrpFrameLayout?.refreshComplete()
                        dptrpFrameLayout?.refreshComplete()
                        wptrpFrameLayout?.refreshComplete()
                        LoadStateUtil.loadState(hStateView, ranklist, false)
                    }
                } else {
                    hptrpFrameLayout?.refreshComplete()
                    dptrpFrameLayout?.refreshComplete()
                    wptrpFrameLayout?.refreshComplete()
                    LoadStateUtil.loadState(hStateView, ranklist, false)
                }
                hRecycle?.adapter = adapter
            }
            1 -> {
                var status = -1
                if (o.code == 200) {
                    status = ranklist?.size ?: throw NullPointerException()
                    if (status > 0) {
                        hptrpFrameLayout?.refreshComplete()
                        dptrpFrameLayout?.refreshComplete()
                        wptrpFrameLayout?.refreshComplete()
                        LoadStateUtil.loadState(dStateView, ranklist, true)
                    } else {
                        hptrpFrameLayout?.refreshComplete()
                        dptrpFrameLayout?.refreshComplete()
                        wptrpFrameLayout?.refreshComplete()
                        LoadStateUtil.loadState(dStateView, ranklist, false)
                    }
                } else {
                    hptrpFrameLayout?.refreshComplete()
                    dptrpFrameLayout?.refreshComplete()
                    wptrpFrameLayout?.refreshComplete()
                    LoadStateUtil.loadState(dStateView, ranklist, false)
                }
                dRecycle?.adapter = adapter
            }
            2 -> {
                var status = -1
                if (o.code == 200) {
                    status = ranklist?.size ?: throw NullPointerException()
                    if (status > 0) {
                        hptrpFrameLayout?.refreshComplete()
                        dptrpFrameLayout?.refreshComplete()
                        wptrpFrameLayout?.refreshComplete()
                        LoadStateUtil.loadState(wStateView, ranklist, true)
                    } else {
                        hptrpFrameLayout?.refreshComplete()
                        dptrpFrameLayout?.refreshComplete()
                        wptrpFrameLayout?.refreshComplete()
                        LoadStateUtil.loadState(wStateView, ranklist, false)
                    }
                } else {
                    hptrpFrameLayout?.refreshComplete()
                    dptrpFrameLayout?.refreshComplete()
                    wptrpFrameLayout?.refreshComplete()
                    LoadStateUtil.loadState(wStateView, ranklist, false)
                }
                wRecycle?.adapter = adapter
            }
        }
    }

    /**
     * Called after the popup has been dismissed by a tap on the rules text.
     */
    private var onRulesClickListener: OnRulesClickListener? = null

    /**
     * Registers the single rules listener; a later call replaces the earlier one.
     */
    fun onRulesClickListener(onRulesClickListener: OnRulesClickListener) {
        this.onRulesClickListener = onRulesClickListener
    }

    interface OnRulesClickListener {
        fun onClick()
    }

    /**
     * Entry point: builds the window as a focusable full-screen popup with the bottom slide
     * animation, then runs initView and initData, which shows it and sends the first request. Each
     * call inflates a fresh layout.
     */
    fun showView() {

        layoutView = View.inflate(context, R.layout.mbvoice_hourlist_layout, null)
        contentView = layoutView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true;
        isTouchable = true
        animationStyle = R.style.PopupWindowBottomAnimation

        // 监听dismiss事件
        setOnDismissListener {
            // Dismissing cancels the countdown and resets isFirstRequest and position, so the next
            // showView starts a new timer on the hour page.
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            countDownTimer = null
            isFirstRequest = false
            position = 0
        }

        initView()

        initData()


    }
}
