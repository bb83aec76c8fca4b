/*
 * Shows a bottom dialog for a room's guest seat and lets the current user claim it with a POST
 * carrying the room's rid. setInfo stores the room and seat data and reruns initData, which picks
 * the holder's name and avatar (or a mystery placeholder) and then branches on whether the current
 * user holds the seat. For the holder, a CountDownTimer built by takePopuWindow refreshes the
 * remaining-time text each second through prepareTimer. For everyone else, the claim button and a
 * price prompt are shown. The countDownTimer field is shared, and every path that closes the
 * dialog goes through security so the timer is cancelled first.
 */
package com.ixvavel.sixninexiu.view.dialog

import android.content.Context
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.application.NsApp
import com.ixvavel.sixninexiu.bean.RoomInfo
import com.ixvavel.sixninexiu.bean.VoiceMicListBean
import com.ixvavel.sixninexiu.bean.VoiceTokenResult
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper
import com.ixvavel.sixninexiu.common.ConstantsVoice
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.util.MyToast
import com.ixvavel.sixninexiu.common.util.NSLog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

/**
 * The roomInfo argument is only a starting value, because setInfo can replace it along with the
 * seat data.
 */
class LiveMoreVoiceGuestDialog(context: Context, roomInfo: RoomInfo) : BaseDialog(context) {


    private var mContext: Context? = context
    private var bomNameTv: TextView? = null
    private var mNoConnectMacTitleTv: TextView? = null
    private var btnLianmaiPost: Button? = null
    private var tvNoHeadphonesTitle: TextView? = null
    private var mNoHeadphonesTimeTv: TextView? = null
    private var userIconIv: ImageView? = null
    private var userEmptyIv: ImageView? = null
    private var headRootCl: ConstraintLayout? = null
    private var roomInfo: RoomInfo? = null
    private var vipInfoBean: VoiceTokenResult? = null
    /**
     * Holds the single live countdown; reloadGetSecurity cancels it and sets it to null, so a
     * later takePopuWindow never runs alongside an older timer.
     */
    private var countDownTimer: CountDownTimer? = null

    init {
        this.roomInfo = roomInfo
        NSLog.d(TAG, roomInfo.toString())
    }

    override fun getContentView(): Int {
        return R.layout.pw_voice_lianmai_guest
    }

    /**
     * Anchors the dialog window to the bottom of the screen.
     */
    override fun getWindows(window: Window?) {
        super.getWindows(window)
        window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * The dialog can be closed by the back key or by a touch outside it; neither path calls
     * security, so a running timer is not cancelled there.
     */
    override fun initEvents() {
        super.initEvents()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun initView() {
        super.initView()
        btnLianmaiPost = findViewById(R.id.btn_lianmai_post)
        headRootCl = findViewById(R.id.cl_head_root)
        mNoConnectMacTitleTv = findViewById(R.id.tv_no_lian_mai_title)
        mNoHeadphonesTimeTv = findViewById(R.id.tv_no_headphones_time)
        bomNameTv = findViewById(R.id.tv_bom_name)
        // Setting the view selected lets it scroll if the layout gives it marquee ellipsizing.
        bomNameTv?.run {
            isSelected = true
        }
        userEmptyIv = findViewById(R.id.user_empty_icon)
        userIconIv = findViewById(R.id.iv_user_icon)
        tvNoHeadphonesTitle = findViewById(R.id.tv_no_headphones_title)

        btnLianmaiPost?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // With no logged-in user the click does nothing and no request is sent.
                    NsApp.mUserBase ?: return
                    NSLog.e(TAG, "POST_SET_VIP_SEAT  $roomInfo")
                    val params = NSRequestParams()
                    params.put("rid", roomInfo?.rid)
                    NSAsyncHttpClient.getInstance().post(ConstantsVoice.getInstance().liveAudioRoomSetVipSeat, params, object : NSJsonResponseHandler<VoiceMicListBean>() {
                        override fun onFailure(statusCode: Int, errorMsg: String?) {
                            NSLog.i(TAG, "onFailure $statusCode  $errorMsg")
                            // A failure reported with status 200 broadcasts "show_gift_dialog"
                            // before the dialog closes; any failure closes it.
                            if (statusCode == 200){
                                AppBroadcastHelper.getInstance().sendBroadcast("show_gift_dialog")
                            }
                            security()
                        }

                        override fun onSuccess(statusCode: Int, rawJsonResponse: String?, response: VoiceMicListBean?) {
                            // The dialog closes before the result is checked, so a non-200
                            // business code is shown only as a toast.
                            security()
                            if (response != null) {
                                if (response.code != 200) {
                                    MyToast.MakeToast(response.message)
                                }
                            }
                        }
                    })
                }
            })
        }
        // initData runs here before setInfo has supplied seat data, so with vipInfoBean null the
        // mystery avatar and name are shown until setInfo calls initData again.
        initData()
    }

    private fun initData() {
        btnLianmaiPost?.run {
            visibility = View.VISIBLE
        }
        // Only isStealth equal to 0 reveals the holder's nickname and avatar; any other value, or
        // missing data, shows the mystery icon and name.
        if (vipInfoBean?.data?.isStealth == 0) {
            if (!TextUtils.isEmpty(vipInfoBean?.data?.nickname)) {
                bomNameTv?.let{
                    it.text = vipInfoBean?.data?.nickname
                }
            } else {
                bomNameTv?.let {
                    it.text = "贵宾位"
                }
            }
            val options = DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.icon_vippostion_pop).showImageForEmptyUri(R.drawable.icon_vippostion_pop)
                    .showImageOnFail(R.drawable.icon_vippostion_pop).showImageOnLoading(R.drawable.icon_vippostion_pop)
                    .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build()
            userIconIv?.let{
                NsApp.displayImage(it, vipInfoBean?.data?.headimage, options)
            }
        } else {
            userIconIv?.let{
                it.setImageResource(R.drawable.sendgift_mystery_head_icon)
            }
            bomNameTv?.let {
                it.text = "神秘人"
            }
        }
        // Both ids are compared as strings, so the match works even if the two fields have
        // different numeric types.
        if (vipInfoBean?.data?.vipUid.toString() == NsApp.mUserBase?.uid.toString()) {
            tvNoHeadphonesTitle?.visibility = View.GONE
            mNoHeadphonesTimeTv?.visibility = View.VISIBLE
            mNoConnectMacTitleTv?.visibility = View.VISIBLE

            NSLog.d(TAG, "您的贵宾位还剩余    " + vipInfoBean)
            // Any earlier timer is cancelled first, so repeated setInfo calls leave only one
            // countdown running.
            reloadGetSecurity()
            takePopuWindow(vipInfoBean?.data?.endTime?:0)
            btnLianmaiPost?.run {
                visibility = View.GONE
            }
        } else {
            tvNoHeadphonesTitle?.visibility = View.VISIBLE
            mNoHeadphonesTimeTv?.visibility = View.GONE
            mNoConnectMacTitleTv?.visibility = View.GONE
            if (mContext != null) {
                val builder: SpannableStringBuilder
                // There are three prompts: the user can afford the seat; the user has some money
                // and the holder has a nickname, so the shortfall is shown; otherwise the full
                // seat price is shown. The !! reads require both amounts to be present in this
                // branch.
                if (vipInfoBean?.data?.myMoney!! >= vipInfoBean?.data?.vipMoney!!) {
                    builder = SpannableStringBuilder("现在您已具备贵宾资格，欢迎您上位")
                } else if (vipInfoBean?.data?.myMoney!! > 0 && !TextUtils.isEmpty(vipInfoBean?.data?.nickname)) {
                    val a = vipInfoBean?.data?.vipMoney!! - vipInfoBean?.data?.myMoney!!
                    builder = SpannableStringBuilder(String.format(mContext!!.getString(R.string.popu_tips_guest_money), a))
                    // The red span starts at index 2 and covers the digits plus two more
                    // characters; for a shortfall of 150 it spans indices 2 to 7.
                    builder.setSpan(ForegroundColorSpan(mContext!!.resources.getColor(R.color.c_ff3d55)), 2, a.toString().length + 2 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    builder = SpannableStringBuilder(String.format(mContext!!.getString(R.string.popu_tips_guest), vipInfoBean?.data?.vipMoney))
                    // The red span starts at index 7; for a price of 1000 the end is 4 + 2 + 7 =
                    // 13.
                    builder.setSpan(ForegroundColorSpan(mContext!!.resources.getColor(R.color.c_ff3d55)), 7, vipInfoBean?.data?.vipMoney.toString().length + 2 + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                tvNoHeadphonesTitle?.run {
                    setText(builder)
                }
            }
        }
    }

    /**
     * When mTime is non-zero it is subtracted from the remaining seconds before the countdown is
     * built.
     */
    private var mTime = 0
    fun takePopuWindow(endTime: Int) {
        // endTime is taken as epoch seconds; for an endTime 90 seconds from now with mTime 0, a
        // 90-second timer ticking every second is started.
        val leftTime = endTime - (System.currentTimeMillis() / 1000).toInt()
        NSLog.d(TAG, "-----take----$endTime")
        var time: Int
        if (mTime == 0) {
            time = leftTime
        } else {
            time = leftTime - mTime
        }
        // If the seat has already expired, or the adjusted time is not positive, no timer is
        // created.
        if (leftTime > 0 && time > 0) {
            countDownTimer = object : CountDownTimer(time * 1000L, 1000) {
                override fun onFinish() {
                    // Cancels the timer but leaves the dialog open.
                    reloadGetSecurity()
                }

                override fun onTick(millisUntilFinished: Long) {
                    val s = millisUntilFinished / 1000
                    // s is the number of whole seconds left on the seat.
                    prepareTimer(s.toInt())
                    // Once no whole second remains, the timer is cancelled and the dialog is
                    // dismissed.
                    if (s == 0L) {
                        security()
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Formats seconds as minutes and zero-padded seconds; 125 gives m = 2 and d = 5, shown as
     * "2分05秒".
     */
    fun prepareTimer(time: Int) {
        NSLog.d(TAG, "您的贵宾位还剩余" + time)
        val m = time / 60
        val d = time % 60
        var s = m.toString() + "分" + d + "秒"
        if (d < 10) {
            s = m.toString() + "分" + "0" + d + "秒"
        }

        NSLog.d(TAG, "您的贵宾位还剩余$s")
        s = "(您的贵宾位还剩余$s)"
        val builder = SpannableStringBuilder(s)
        if (mContext != null && s.length > 9) {
            // Index 9 is just past the opening bracket and the fixed prefix, and length - 1 stops
            // before the closing bracket, so only the time is red; "(…2分05秒)" has length 15 and
            // gets the span 9 to 14.
            builder.setSpan(ForegroundColorSpan(mContext!!.resources.getColor(R.color.c_ff3d55)), 9, s.length-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        mNoHeadphonesTimeTv?.let{
            it.text = builder
        }

    }

    companion object {
        private val TAG = LiveMoreVoiceGuestDialog::class.java.simpleName
    }

    /**
     * Calling this with no timer running does nothing.
     */
    fun reloadGetSecurity() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * Used by both request callbacks and by the last timer tick; it always cancels the timer
     * before dismissing.
     */
    fun security() {
        reloadGetSecurity()
        dismiss()
    }

    /**
     * This must be called after initView has found the views; before that every view reference is
     * null and the updates are skipped.
     */
    fun setInfo(roomInfo: RoomInfo, response: VoiceTokenResult) {
        this.roomInfo = roomInfo
        this.vipInfoBean = response
        initData()
    }
}
