package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.ActivityInformation;

/** The room's activity posters: a tap on a poster that opens inside the room reaches the room. */
public class ActivityManagerUtils {

    public interface ActivityManagerListener {
        void onActivityClick(ActivityInformation activityInfo);
    }
}
