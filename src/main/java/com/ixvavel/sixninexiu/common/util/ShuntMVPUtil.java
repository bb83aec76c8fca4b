/*
 * Decides which PK team list is drawn through which callback and with which tags. The constructor
 * records where myUid sits in each list and then calls shunt at once, so the callbacks fire during
 * construction. The list containing myUid goes to leftPKImages with the MVP color and the other
 * list to rightPKImages with gray. If both lists contain it, the team with the higher total score
 * takes the left call instead. The ONESELF tag goes to the left call only when mvpSelects names
 * the side that list came from.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.PkUserThmeBean;

import java.util.ArrayList;

public class ShuntMVPUtil {

    public PKEnumUtils.ShuntCallBack mShuntCallBack;//状态回调
    public ArrayList<PkUserThmeBean> mIcolistOne;//左边PK数据
    public ArrayList<PkUserThmeBean> mIcolistTwo;//右边PK数据
    public PKEnumUtils.OrienTation mvpSelects;//MVP选择方位
    public int leftOnOurPart;//不为-1表示属于左方
    public int rightOnOurPart;//不为-1表示属于右方

    public ShuntMVPUtil(ArrayList<PkUserThmeBean> icolistOne, ArrayList<PkUserThmeBean> icolistTwo,
                        PKEnumUtils.OrienTation mvpSelects, String myUid, PKEnumUtils.ShuntCallBack mShuntCallBack) {
        this.mShuntCallBack = mShuntCallBack;
        this.mIcolistOne = icolistOne;
        this.mIcolistTwo = icolistTwo;
        this.mvpSelects = mvpSelects;

        // Both loops run to the end without breaking, so if myUid appears more than once in a list
        // the last index wins; a null or empty list leaves the index at -1.
        int oneIndex = -1;
        int twoIndex = -1;
        if (icolistOne != null && icolistOne.size() > 0) {
            for (int i = 0; i < icolistOne.size(); i++) {
                PkUserThmeBean pkUserThmeBean = icolistOne.get(i);
                if (pkUserThmeBean.getUid().equals(myUid)) {
                    oneIndex = i;
                }
            }
        }
        if (icolistTwo != null && icolistTwo.size() > 0) {
            for (int i = 0; i < icolistTwo.size(); i++) {
                PkUserThmeBean pkUserThmeBean = icolistTwo.get(i);
                if (pkUserThmeBean.getUid().equals(myUid)) {
                    twoIndex = i;
                }
            }
        }
        NSLog.e("打印UID" + oneIndex + "," + twoIndex);
        leftOnOurPart = oneIndex;
        rightOnOurPart = twoIndex;
        shunt();
    }

    /**
     * Scores are stored as strings and parsed with Integer.parseInt. Example: left scores "30" and
     * "20" total 50 and right "40" totals 40, so list one goes to leftPKImages with MVP. Equal
     * totals, a leading total of zero, or an EXCEPTION mvpSelects fire no callback.
     */
    private void shuntLocality() {
        int leftScore = 0;
        for (int i = 0; i < mIcolistOne.size(); i++) {
            PkUserThmeBean pkUserThmeBean = mIcolistOne.get(i);
            leftScore += Integer.parseInt(pkUserThmeBean.getScore());
        }
        int rightScore = 0;
        for (int i = 0; i < mIcolistTwo.size(); i++) {
            PkUserThmeBean pkUserThmeBean = mIcolistTwo.get(i);
            rightScore += Integer.parseInt(pkUserThmeBean.getScore());
        }
        if (leftScore != 0 && leftScore > rightScore) {
            if (mvpSelects == PKEnumUtils.OrienTation.LEFT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.ONESELF, PKEnumUtils.ColorTypeEnum.MVP,mIcolistOne);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistTwo);
            } else if (mvpSelects == PKEnumUtils.OrienTation.RIGHT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.MVP, mIcolistOne);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistTwo);
            } else if (mvpSelects == PKEnumUtils.OrienTation.EXCEPTION) {

            }
        } else if (rightScore != 0 && leftScore < rightScore) {
            // When the right team leads, list two moves to the left call with MVP and list one
            // goes to the right call with gray.
            if (mvpSelects == PKEnumUtils.OrienTation.RIGHT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.MVP,  mIcolistTwo);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistOne);
            } else if (mvpSelects == PKEnumUtils.OrienTation.LEFT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.MVP, mIcolistTwo);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistOne);
            } else if (mvpSelects == PKEnumUtils.OrienTation.EXCEPTION) {

            }
        }
    }


    /**
     * 分流空间
     */
    public void shunt() {
        // Only the -1 markers are compared. Both found means a score contest, exactly one found
        // puts that list on the left call, and neither found fires no callback. An mvpSelects
        // other than LEFT or RIGHT fires nothing in the one-sided cases.
        if (leftOnOurPart != -1 && rightOnOurPart != -1) {
            // 比较双方Score总值
            shuntLocality();
        } else if (leftOnOurPart != -1 && rightOnOurPart == -1) {
            if (mvpSelects == PKEnumUtils.OrienTation.LEFT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.MVP, mIcolistOne);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistTwo);
            } else if (mvpSelects == PKEnumUtils.OrienTation.RIGHT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.MVP, mIcolistOne);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistTwo);
            }
        } else if (leftOnOurPart == -1 && rightOnOurPart != -1) {
            // Here list two holds myUid, so it is passed to leftPKImages and list one to
            // rightPKImages.
            if (mvpSelects == PKEnumUtils.OrienTation.RIGHT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.MVP,  mIcolistTwo);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistOne);
            } else if (mvpSelects == PKEnumUtils.OrienTation.LEFT) {
                mShuntCallBack.leftPKImages(PKEnumUtils.PKTypeEnum.OPPOSITE,PKEnumUtils.ColorTypeEnum.MVP, mIcolistTwo);
                mShuntCallBack.rightPKImages(PKEnumUtils.PKTypeEnum.ONESELF,PKEnumUtils.ColorTypeEnum.GRAY, mIcolistOne);
            }
        }
    }

}
