package com.ixvavel.sixninexiu.adapter.contract;

import android.view.View;

import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;

import java.util.List;

/**
 * The voice room's mic-request popup: the view shows the request list and the seat actions' results,
 * the presenter (LiveVoicePopupPresenter) asks the server for them.
 */
public interface LiveVoicePopupContract {

    interface PopupView {
        void setPresenter(PopupPresenter<MoreVoiceUserInfo> presenter);

        void reRequestList(int counter, boolean isErr, List<MoreVoiceUserInfo> list);

        void reAnswer(MoreVoiceUserInfo userInfo, int position);

        void reHangUp(MoreVoiceUserInfo userInfo, int position);

        void reCloseVoice(MoreVoiceUserInfo userInfo, int position);

        void reOpenVoice(MoreVoiceUserInfo userInfo, int position);
    }

    interface PopupPresenter<T> {
        void prepareLiveVoiceView();

        void prepareDataTask(MoreVoiceAnchorAdapter adapter, View loadingLayout, List<T> list);

        void answerPrepareTask(T userInfo, int position);

        void hangUpPrepareTask(T userInfo, int position);

        void closeVoice(T userInfo, int position);

        void openVoice(T userInfo, int position, String uId);
    }
}
