/*
 * Plays queued chat emoji animations one after another in the main SVGA view. startPlay appends a
 * path and its message to two parallel queues and calls nextHideMessage. When the view's loading
 * tag is not true, nextHideMessage takes the head pair, stores the message in cacheEmojy under its
 * path, and starts parsing from a URL or from assets. A successful parse sets the tag true and
 * copies the message's type and result into fields. When the animation finishes, the callback
 * either clears the tag and moves on, or, for types 1 and 2, shows a still image for two seconds
 * before the handler broadcasts the message and advances.
 */
package com.ixvavel.sixninexiu.view

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.ChatMessage
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper
import com.ixvavel.sixninexiu.common.util.NSLog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.LinkedList

/**
 * 聊天表情View
 */
class PhizSVGAView : FrameLayout {
    private val TAG = "PhizSVGAView"
    /**
     * This is the only view that gets the finish callback, and its loading tag gates the whole
     * queue.
     */
    lateinit var mGiftIv: SVGAImageView

    /**
     * This is inflated and hidden in init, and nothing else here plays on it.
     */
    lateinit var mGiftSecIv: SVGAImageView
    /**
     * This shows the final dice or morra face after a type 1 or 2 animation, until the handler
     * hides it.
     */
    lateinit var mPlaceholderIv: ImageView
    private lateinit var mContext: Context

    /**
     * Paths and messages are added and polled in pairs, so index n of one queue matches index n of
     * the other.
     */
    private var qeque: LinkedList<String> = LinkedList()
    private var messages: LinkedList<ChatMessage> = LinkedList()
    /**
     * This is keyed by animation path and holds the message last taken from the queue for it.
     * Entries are never removed here.
     */
    var cacheEmojy: HashMap<String, ChatMessage> = hashMapOf<String, ChatMessage>()
    private var emotionId = 0
    private var emotionResult = 0
    /**
     * This is the path most recently taken from the queue; the handler uses it to find the message
     * to broadcast.
     */
    private var pollFirst: String? = null
    /**
     * 0 means plain playback; 1 means dice and 2 means morra, each with a two-second result image;
     * any other value is treated like 0.
     */
    private var emotionType = 0

    /**
     * emotionResult 0..5 shows dice faces 1..6, and anything else shows face 3. The value comes
     * from the message now playing.
     */
    var get4Drawing: () -> Int = {
        when (emotionResult) {
            0 -> R.drawable.phiz_dice_1_icon
            1 -> R.drawable.phiz_dice_2_icon
            2 -> R.drawable.phiz_dice_3_icon
            3 -> R.drawable.phiz_dice_4_icon
            4 -> R.drawable.phiz_dice_5_icon
            5 -> R.drawable.phiz_dice_6_icon
            else -> R.drawable.phiz_dice_3_icon
        }
    }

    /**
     * emotionResult 0, 1 and 2 map to cloth, scissor and stone; any other value shows scissor.
     */
    var get3Drawing: () -> Int = {
        when (emotionResult) {
            0 -> R.drawable.phiz_morra_cloth_icon
            1 -> R.drawable.phiz_morra_scissor_icon
            2 -> R.drawable.phiz_morra_stone_icon
            else -> R.drawable.phiz_morra_scissor_icon
        }
    }

    /**
     * Pending what=1 or what=2 messages here finish the result-image step for types 1 and 2.
     */
    private var mHandler: LiveHotHandler = LiveHotHandler(this)

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.ns_effect_palyer_layout, this)
        mGiftIv = findViewById(R.id.il_gift_effect)!!
        mGiftSecIv = findViewById(R.id.il_gift_second_effect)!!
        mPlaceholderIv = findViewById(R.id.iv_placeholder_icon)!!
        mPlaceholderIv.visibility = View.GONE
        mGiftSecIv.visibility = View.GONE
        // Only the first view gets the callback, so only its finish events advance the queue.
        setSVGAImageViewCallBack(mGiftIv)
    }

    /**
     * The loading tag is set true only once parsing succeeds, not when the load starts.
     */
    private fun loadAnimation(path: String, view: SVGAImageView) {

        // This drops any delayed result-image message still pending, so it cannot fire while the
        // new animation plays.
        mHandler.removeCallbacksAndMessages(null)

        val completion = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                NSLog.e(TAG, "ParseCompletion onComplete")
                // These are read when parsing completes, so onFinished branches on the type, and
                // shows the result, of the item now playing.
                emotionType = cacheEmojy[path]?.emotionType ?: 0
                emotionResult = cacheEmojy[path]?.emotionResult ?: 0
                view.setVideoItem(videoItem)
                view.startAnimation()
                view.setTag(R.id.tag_svg_loading, true)
            }

            override fun onError() {
                NSLog.e(TAG, "ParseCompletion onError ")
                // A false tag lets the next queued path load.
                view.setTag(R.id.tag_svg_loading, false)
                nextHideMessage()
            }
        }
        val parser = SVGAParser(mContext)
        // The "http" prefix also matches "https"; any other path, for example "phiz/dice.svga", is
        // read from the app's assets.
        if (path.startsWith("http") || path.startsWith("https")) {
            try {
                parser.decodeFromURL(URL(path), completion)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                view.setTag(R.id.tag_svg_loading, false)
                nextHideMessage()
            }
        } else {
            parser.decodeFromAssets(path, completion)
        }
    }

    private fun loadGiftEffect(path: String) {
        loadAnimation(path, mGiftIv)
    }

    /**
     * The view counts as idle when its tag is false or missing. An empty queue leaves the view
     * idle until the next startPlay.
     */
    private fun nextHideMessage() {
        val isFun = !getSvgaIvLoading(mGiftIv)
        NSLog.e(TAG, "isFun = $isFun ")
        if (isFun) {
            if (qeque.size > 0) {
                pollFirst = qeque.pollFirst()
                // The entry is keyed by path, so a later message with the same path replaces the
                // earlier one in cacheEmojy.
                cacheEmojy[pollFirst!!] = messages.pollFirst()
                if (!TextUtils.isEmpty(pollFirst)) {
                    NSLog.e(TAG, "nextHideMessage $pollFirst")
                    loadGiftEffect(pollFirst!!)
                }
            }
        }
    }

    private fun resetDownloader(parser: SVGAParser) {
        parser.setFileDownloader(object : SVGAParser.FileDownloader() {
            override fun resume(url: URL, complete: (InputStream) -> Unit, failure: (Exception) -> Unit): () -> Unit {
                Thread(Runnable {
                    val byteClient = OkHttpClient()
                    val byteRequest = Request.Builder().url(url).get().build()
                    try {
                        val response = byteClient.newCall(byteRequest).execute()
                        complete(response.body()!!.byteStream())
                    } catch (e: IOException) {
                        e.printStackTrace()
                        failure(e)
                    }
                }).start()
                return super.resume(url, complete, failure)
            }
        })
    }

    /**
     * For a dice message with emotionResult 4, onComplete sets emotionType 1. Here
     * phiz_dice_5_icon is shown, and 2000 ms later the handler hides it, clears the tag,
     * broadcasts the message and loads the next path.
     */
    private fun setSVGAImageViewCallBack(mSv: SVGAImageView) {
        mSv.callback = object : SVGACallback {
            override fun onFinished() {
                NSLog.e(TAG, "onFinished =  $emotionResult   emotionType =  $emotionType")
                // For types 1 and 2 the tag stays true, so startPlay calls during the two-second
                // pause only queue their paths.
                when (emotionType) {
                    0 -> {
                        mGiftIv.setTag(R.id.tag_svg_loading, false)
                        nextHideMessage()
                    }
                    1 -> {
                        mPlaceholderIv.visibility = View.VISIBLE
                        mPlaceholderIv.setImageResource(get4Drawing())
                        var message = Message()
                        message.obj = mSv
                        message.what = 1
                        // The view is passed as obj so the handler can clear its loading tag.
                        mHandler.sendMessageDelayed(message, 2000)
                    }
                    2 -> {
                        mPlaceholderIv.visibility = View.VISIBLE
                        mPlaceholderIv.setImageResource(get3Drawing())
                        var message = Message()
                        message.obj = mSv
                        message.what = 2
                        mHandler.sendMessageDelayed(message, 2000)
                    }
                    else -> {
                        mGiftIv.setTag(R.id.tag_svg_loading, false)
                        nextHideMessage()
                    }
                }
            }

            override fun onStep(i: Int, v: Double) {}

            override fun onRepeat() {}

            override fun onPause() {}
        }
    }

    /**
     * A weak reference keeps pending delayed messages from holding the view in memory; if the view
     * is gone, every step that goes through wr is skipped.
     */
    class LiveHotHandler(adapter: PhizSVGAView) : Handler() {
        var wr: WeakReference<PhizSVGAView> =
                WeakReference<PhizSVGAView>(adapter)

        /**
         * Any message hides the result image, but only what=1 and what=2 clear the tag and
         * broadcast.
         */
        override fun handleMessage(msg: Message) {
            wr?.get()?.mPlaceholderIv?.visibility = View.GONE
            when {
                msg.what == 1 -> {
                    (msg.obj as SVGAImageView).setTag(R.id.tag_svg_loading, false)
                    var bundle = Bundle()
                    if (wr?.get()?.cacheEmojy != null) {
                        // The message is looked up by the last polled path, which is the one whose
                        // result was just shown.
                        bundle.putSerializable("chatMessage", wr?.get()?.cacheEmojy?.get((wr?.get()?.pollFirst) as Serializable?))
                    }
                    AppBroadcastHelper.getInstance().sendBroadcast("action_chat_emojy_animation", bundle)
                }
                msg.what == 2 -> {
                    (msg.obj as SVGAImageView).setTag(R.id.tag_svg_loading, false)
                    var bundle = Bundle()
                    if (wr?.get()?.cacheEmojy != null) {
                        bundle.putSerializable("chatMessage", wr?.get()?.cacheEmojy?.get((wr?.get()?.pollFirst) as Serializable?))
                    }
                    AppBroadcastHelper.getInstance().sendBroadcast("action_chat_emojy_animation", bundle)
                }
                else -> {

                }
            }

            // This runs for every message, so the next queued path loads as soon as the tag is
            // cleared.
            wr?.get()?.nextHideMessage()
        }
    }

    /**
     * A missing tag reads as false, so a view that has never played counts as idle.
     */
    private fun getSvgaIvLoading(view: SVGAImageView): Boolean {
        val tag = view.getTag(R.id.tag_svg_loading)
        return (tag as Boolean?) ?: false
    }

    fun release() {
        if (mGiftIv != null) {
            mGiftIv.stopAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mGiftIv.stopAnimation()
    }

    /**
     * A null url queues nothing, and the message is ignored.
     */
    fun startPlay(url: String?, message: ChatMessage?) {
        // The queue, its messages and emotionId are updated together under the view's lock.
        synchronized(this) {
            if (url != null) {
                qeque.add(url)
                // A non-null url with a null message throws here, before anything is added to the
                // messages queue.
                messages.add(message!!)
                emotionId = message.emotionId
                NSLog.e(TAG, "startPlay   size = ${qeque.size}     ")
                nextHideMessage()
            }
        }
    }
}
