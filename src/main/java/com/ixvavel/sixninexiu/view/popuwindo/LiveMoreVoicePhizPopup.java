package com.ixvavel.sixninexiu.view.popuwindo;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MoreVoicePhizAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.FindCanGetTreasureInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.EmotionBaen;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

/**
 * 语音房麦上用户的表情弹窗: the room's emotions in a grid; a tap sends the emotion to the room as a
 * chat line (a dice or morra emotion with its random result), and the seats play it.
 */
public class LiveMoreVoicePhizPopup extends PopupWindow {

    public static final String EMOTION_LIST = ConstantsVoice.baseUrl + "/live/audoconnectV2/getEmotionList";

    public LiveBaseInterface mLiveBaseInterface;
    public int mType;
    public RoomInfo mRoomInfo;
    public List<FindCanGetTreasureInfo.TreasuresBean> mPhizList = new ArrayList<>();
    public MoreVoicePhizAdapter mAdapter;
    public Random mRandom = new Random();

    public LiveMoreVoicePhizPopup(LiveBaseInterface liveBaseInterface, int type, RoomInfo roomInfo) {
        super(View.inflate(liveBaseInterface.getContext(), R.layout.pw_voice_phiz, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLiveBaseInterface = liveBaseInterface;
        mType = type;
        mRoomInfo = roomInfo;
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        GridView gridView = (GridView) getContentView().findViewById(R.id.gv_phiz);
        mAdapter = new MoreVoicePhizAdapter(mPhizList);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendPhiz(mPhizList.get(position));
                dismiss();
            }
        });
    }

    public void showPhizPop(View parent) {
        if (mPhizList.isEmpty()) {
            loadPhiz();
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void loadPhiz() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", mRoomInfo.getRid());
        NSAsyncHttpClient.getInstance().get(EMOTION_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                FindCanGetTreasureInfo info = new Gson().fromJson(responseString, FindCanGetTreasureInfo.class);
                if (info != null && info.getCode() == 200 && info.data != null) {
                    mPhizList.clear();
                    mPhizList.addAll(info.data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /** Type 1 is a dice (result 0 to 5), type 2 a morra (0 to 2); other emotions have no result. */
    private void sendPhiz(FindCanGetTreasureInfo.TreasuresBean phiz) {
        if (NsApp.mUserBase == null) {
            return;
        }
        EmotionBaen emotion = new EmotionBaen();
        emotion.emotionId = phiz.id;
        emotion.emotionType = phiz.type;
        emotion.emotionResult = phiz.type == 1 ? mRandom.nextInt(6) : phiz.type == 2 ? mRandom.nextInt(3) : 0;
        try {
            ClientManager.getInstance().sendMessage(3, NsApp.mUserBase, mLiveBaseInterface.getPublicChatObject(), -1, "",
                    null, null, null, emotion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
