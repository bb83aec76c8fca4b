/*
 * Groups single-method callback interfaces that return a request's result to the caller. The
 * result can be a raw string, a code with a message, a lone number or code, or one of the imported
 * bean types. Two of the bean callbacks also carry an int rank. Nothing here makes a request;
 * implementers receive whatever the calling code passes to getData.
 */
package com.ixvavel.sixninexiu.common.util.manager;

import com.ixvavel.sixninexiu.bean.AnchorFanListBean;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataInfo;
import com.ixvavel.sixninexiu.bean.MbLiveScoreDataBean;
import com.ixvavel.sixninexiu.bean.OldUserBean;
import com.ixvavel.sixninexiu.bean.S8PKCareerBean;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;

public class RequestManagerCallBack {

    public interface RequestCallBack {

        void getData(String data);

    }


    public interface RequestCodeMsgCallBack {

        void getData(int code, String msg);

    }

    public interface RequestNumCallBack {
        void getData(int number);
    }
    public interface MbLiveScoreCallBack{
        void getData(MbLiveScoreDataBean liveS8PKCoinDataBean);
    }
    public interface BaseResultCallBack{
        void getData(BaseResultInfo baseResultInfo);
    }
    public interface SoundsRoomRankCallBack{
        /**
         * One of the two callbacks that pair a bean with an int rank; AnchorFanCallBack has the
         * same shape.
         */
        void getData(SoundsRoomRankInfo soundsRoomRankInfo,int rank);
    }

    public interface AnchorFanCallBack{
        void getData(AnchorFanListBean.DataBean dataBean,int rank);
    }

    public interface OldUserBeanCallBack{
        void getData(OldUserBean oldUserBean);
    }
    public interface S8PKCareerCallBack{
        void getData(S8PKCareerBean sePKCareerBean);
    }

    public interface MBLive3V3DataCallBack{
        void getData(MBLive3V3DataInfo mbLive3V3DataInfo);
    }

    public interface RequestCodeCallBack{

        void getData(int code);

    }

    /**
     * Same int-plus-string shape as RequestCodeMsgCallBack, with the int named as an error code.
     */
    public interface VoiceResultCallBack{
        void getData(int errorCode,String msg);
    }

}
