/*
 * Groups the enums and int codes used by the PK contest feature: which side a party is on, screen
 * orientation, video mode, user count and color theme, plus PK mode codes and page ids.
 * ShuntCallBack receives a side, a color type and a user list for the left and right images.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.PkUserThmeBean;

import java.util.ArrayList;

/**
 * PK竞猜对应 各类状态枚举
 */
public class PKEnumUtils {



    public interface ShuntCallBack{
        public void leftPKImages(PKTypeEnum pkTypeEnum, ColorTypeEnum colorTypeEnum, ArrayList<PkUserThmeBean> arrayList);
        public void rightPKImages(PKTypeEnum pkTypeEnum, ColorTypeEnum colorTypeEnum, ArrayList<PkUserThmeBean> arrayList);
    }
    public static enum  PKTypeEnum{
        ONESELF,//表明 我的方 与自己互pk或集团
        /**
         * The other party, as opposed to ONESELF.
         */
        OPPOSITE,
    }
    /**
     * 屏幕横竖屏
     */
    public static enum OrienTation{
        LEFT,
        RIGHT,
        EXCEPTION,
    }
    public static enum PhoneVideoType{
        SCREEN,
        FULLSCREEN
    }

    public static enum UserNumber{
        THREE,
        TEN,
        EXCEPTION
    }
    public static enum ColorTypeEnum{
        GRAY,
        DEFAULT,
        MVP
    }
    /**
     * PK方式类型
     * MVP PK 邀请 及随机
     */
    public static final int  AIR_DROP = 102;

    public static final int INIT_PK_VIEW = 101;


    /**
     * Mode codes come in pairs for game (9 invite, 10 random) and MVP (31 invite, 32 random);
     * common and rank have only a random code here.
     */
    public static final int RANK_PK_RANDOW = 6;
    public static final int COMMON_PK_RANDOW = 3;
    public static final int  GAME_PK_RANDOW = 10;
    public static final int  GAME_PK_INVITE = 9;
    public static final int MVP_PK_RANDOW = 32;
    public static final int  MVP_PK_INVITE = 31;
    /**
     * 1001:游戏pk页面
     * 1002:秀场pk2
     * 1003阵营pk2
     * 1004直播pk2
     */
    public static final int GAME_PK = 1001;
    public static final int RANK_PK = 1002;
    public static final int CAMP_PK = 1003;
    public static final int LIVE_PK = 1004;

}
