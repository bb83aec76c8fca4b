/*
 * Static checks about the logged-in user held in NsApp.mUserBase, plus null, empty and
 * showing-state checks for strings, dialogs and popup windows. Each user check returns false when
 * mUserBase is null, so callers get false rather than an exception when no user is loaded.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.PopupWindow;

import org.jetbrains.annotations.Contract;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;

/**
 * Contract 方法纯函数提示  value : 只适合略微复杂逻辑的函数
 *      f(a) -> b 形式理解 ：
 *              null -> false   ---   入参为空时，返回值为false ，对应的 f(null) -> false
 *              !null -> false   ---   入参非空时，返回值为false ，对应的 f(obj) -> false
 */

public class CheckUtil {

    /**
     *  上下文敏感数据，原因 ： NsApp.mUserBase
     *
     * */
    public static boolean checkIs_Anchor(){
        UserBase userBase = NsApp.mUserBase;
        // True only when is_anchor is exactly 1; any other value gives false.
        return userBase == null  ? false : userBase.getIs_anchor() == 1 ? true : false;
    }

    public static boolean checkUidIsFirst(){
        UserBase userBase = NsApp.mUserBase;
        return userBase == null ? false : userBase.isFirstLogin();
    }

    public static boolean checkUidIsMe(long uid){
        UserBase userBase = NsApp.mUserBase;
        return userBase == null ? false : uid == userBase.getUid() ? true : false ;
    }
    /**
     *  根据 String uid 判断是为非为自己
     * */
    public static boolean checkUidIsMe(String uid) {

        // A null or empty uid becomes "0" and so matches only a stored uid of 0; a non-numeric uid
        // makes Long.valueOf throw NumberFormatException.
        return NsApp.mUserBase == null ? false :
                Long.valueOf(TextUtils.isEmpty(uid)?"0":uid) == NsApp.mUserBase.getUid() ? true : false ;
    }

    public static boolean checklogOutUser(int logOutUserCode) {
        // Only the value 1 yields true; any other code, including 0, yields false.
        return logOutUserCode == 1;
    }

    @Contract(pure = true, value = "null -> true; !null -> false")
    public static boolean checkNullObject(Object obj) {
        return obj == null;
    }

    public static boolean checkNullString(String obj) {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(obj);
    }

    @Contract("null -> false")
    public static boolean checkDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    @Contract("null -> false")
    public static boolean checkPopShowing(PopupWindow pop) {
        return pop != null && pop.isShowing();
    }
}
