/*
 * Holds a lazily created shared client that talks newline-delimited JSON to a room's game server
 * through Netty. The required order is: init stores the user, the UI Handler and the RoomInfo;
 * connectToChatServer parses the port and connects on a pooled thread; joinRoom sends the join
 * message and starts a 30-second keepalive Timer. Each message is an object with a msghead built
 * by getChatHeadJson and a msgbody. A failed send triggers a reconnect. exit stops the timer,
 * disconnects and drops the Handler, so init must run again before reuse.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.client.ConnSocketTask;
import com.ixvavel.sixninexiu.lib.client.GameClient;
import com.ixvavel.sixninexiu.lib.client.GameClientHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameClientManager {
    public static GameClientManager instance;

    /**
     * Sent to mHandler when the room's game port is not a parseable integer.
     */
    public static final int MSG_PORT_ERROR = 6001;

    public final int SERVER_HOST = 8002;
    /**
     * The first keepalive fires 30 s after startkeepAlive and then repeats every 30 s.
     */
    public final int DELAY = 1000 * 30;
    public final int PERIOD = 1000 * 30;
    /**
     * Field initializers run before the constructor body, so this 8 KiB value reaches both
     * SO_RCVBUF and SO_SNDBUF.
     */
    public int receiveBufferSize = 8 * 1024;
    /**
     * -1 means the last port parse failed.
     */
    public int gamePort = -1;
    public GameClient mGameClient;
    public Handler mHandler;
    public UserBase mUser;
    public long mUid;
    public String nickName;
    public Bootstrap bootstrap;
    public TimerTask mTimerTask;
    public Timer mTimer;
    public RoomInfo roomInfo;

    public GameClientManager() {
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.SO_BACKLOG, 10000)
                .option(ChannelOption.SO_REUSEADDR, true).option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_LINGER, 0).option(ChannelOption.SO_RCVBUF, receiveBufferSize)
                .option(ChannelOption.SO_SNDBUF, receiveBufferSize);
        EventLoopGroup group = new NioEventLoopGroup();
        bootstrap.group(group);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // Splits incoming bytes at \n or \r\n, keeping the delimiter (false) and rejecting
                // frames over 8192 bytes. sendMsgToServer appends \r\n to match this framing.
                ch.pipeline().addLast(new DelimiterBasedFrameDecoder(8192, false, Delimiters.lineDelimiter()));
                ch.pipeline().addLast(new StringEncoder());
                ch.pipeline().addLast(new StringDecoder());
                // mHandler is read when each channel is initialised, not when the bootstrap is
                // built, so init must set it before connecting.
                ch.pipeline().addLast(new GameClientHandler(mHandler));
            }
        });
    }

    /**
     * transmode is 1 only for msgid 3 and 0 otherwise. For example, join (110) and keepalive (7)
     * both send 0.
     */
    private JSONObject getChatHeadJson(int msgid, String rid, long uid) throws JSONException {
        JSONObject chatHead = new JSONObject();
        chatHead.put("msgid", msgid);
        chatHead.put("rid", rid);
        chatHead.put("uid", uid);
        if (msgid == 3) {
            chatHead.put("transmode", 1);
        } else {
            chatHead.put("transmode", 0);
        }
        return chatHead;
    }

    /**
     * Created on first call and reused afterwards. exit does not clear it.
     */
    public static GameClientManager getInstance() {
        if (instance == null)
            instance = new GameClientManager();
        return instance;
    }

    /**
     * Requires mGameClient, which connectToChatServer creates. On a failed send it records event
     * 80002 and reconnects, without queuing the message for resend. Only body types "1" and "2"
     * also show a toast and record 80003. It is synchronized with connectToChatServer on this
     * instance, so the keepalive thread and callers do not interleave sends with a reconnect.
     */
    private synchronized void sendMsgToServer(JSONObject jso) throws JSONException {
        boolean isSend = mGameClient.sendMsg(jso.toString() + "\r\n");
        if (!isSend) {
            StatisticsUtil.onEvent("80002");
            connectToChatServer();
            // "type" is carried in the message body
            JSONObject msgBody = jso.optJSONObject("msgbody");
            String type = msgBody != null ? msgBody.optString("type") : "";
            if ("1".equals(type) || "2".equals(type)) {
                MyToast.MakeToast(NsApp.applicationContext, "网络连接异常！！！");
                StatisticsUtil.onEvent("80003");
            }
        }
    }

    public synchronized void connectToChatServer() {
        // A client that exists but is not connected is simply replaced below without a disconnect.
        if (mGameClient != null && mGameClient.isConnect()) {
            mGameClient.disconnect();
            mGameClient = null;
        }
        try {
            // A null port string also throws NumberFormatException. In that case no new client is
            // created and the error message is posted instead.
            gamePort = Integer.parseInt(roomInfo.getGame12port());
        } catch (NumberFormatException e) {
            gamePort = -1;
            mHandler.sendEmptyMessage(MSG_PORT_ERROR);
            return;
        }

        try {
            mGameClient = new GameClient();
            if (!TextUtils.isEmpty(roomInfo.getGame12ip())) {
                // The connection runs asynchronously on the shared pool, so this method returns
                // before the socket is open. With an empty IP, mGameClient exists but no
                // connection is attempted.
                ConnSocketTask task = new ConnSocketTask(mGameClient, bootstrap, roomInfo.getGame12ip(), gamePort);
                ThreadPoolWrap.getThreadPool().executeTask(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        NSLog.bfE("exit ------");
        stopkeepAlive();
        if (mGameClient != null) {
            mGameClient.disconnect();
        }

        if (mHandler != null) {
            // A null token removes every pending callback and message for this Handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Only stores state. Connecting is a separate call.
     */
    public void init(UserBase user, Handler handler, RoomInfo info) {
        NSLog.bfE("init ------");
        this.mUser = user;
        this.mHandler = handler;
        roomInfo = info;

    }

    /**
     * Uses msgid 110 in both head and body. The keepalive starts even if the send failed, because
     * sendMsgToServer reports failure by reconnecting rather than by throwing.
     */
    public void joinRoom() {
        try {
            mUid = mUser.getUid();
            nickName = mUser.getNickname();
            JSONObject jso = new JSONObject();
            JSONObject chatHead = getChatHeadJson(110, roomInfo.getRid() + "", mUid);
            jso.put("msghead", chatHead);
            JSONObject msgBody = new JSONObject();
            msgBody.put("token", roomInfo.getRoomtoken());
            msgBody.put("uid", mUid);
            msgBody.put("msgid", 110);
            msgBody.put("nickname", nickName);
            msgBody.put("os", 1);
            jso.put("msgbody", msgBody);
            sendMsgToServer(jso);

            startkeepAlive();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(int msgid, String nid, String money, String type) throws JSONException {
        JSONObject jso = new JSONObject();
        // roomInfo.getRid() is turned into a string with + "".
        JSONObject chatHead = getChatHeadJson(msgid, roomInfo.getRid() + "", mUid);
        jso.put("msghead", chatHead);
        JSONObject msgBody = new JSONObject();
        msgBody.put("nid", nid);
        msgBody.put("money", money);
        msgBody.put("type", type);
        jso.put("msgbody", msgBody);
        sendMsgToServer(jso);
    }

    public void startkeepAlive() {
        // Stopping first prevents two timers from sending keepalives at once after repeated joins.
        stopkeepAlive();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    sendMessage(7, "", "", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        mTimer = new Timer();
        // Timer runs the task on its own background thread, so sendMsgToServer is reached from
        // there as well as from callers.
        mTimer.schedule(mTimerTask, DELAY, PERIOD);
    }

    public void stopkeepAlive() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        // Clearing both fields makes repeated stop calls, and a stop before any start, harmless.
        mTimer = null;
        mTimerTask = null;
    }
}
