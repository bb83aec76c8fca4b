/*
 * Keeps four dialog state values: three int flags, isClick, fontStatus and dotStatus, which
 * default to 0, and a string named setGrade.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyAuditDialogBean implements Serializable {

    public static final long serialVersionUID = 1L;
    public int isClick;
    public int fontStatus;
    public int dotStatus;
    /**
     * Because the field itself is named setGrade, its accessors are getSetGrade and setSetGrade,
     * and bean tools derive the property name setGrade from them.
     */
    public String setGrade;

    public int getDotStatus() {
        return dotStatus;
    }

    public int getFontStatus() {
        return fontStatus;
    }

    public int getIsClick() {
        return isClick;
    }

    public String getSetGrade() {
        return setGrade;
    }

    public void setDotStatus(int dotStatus) {
        this.dotStatus = dotStatus;
    }

    public void setFontStatus(int fontStatus) {
        this.fontStatus = fontStatus;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public void setSetGrade(String setGrade) {
        this.setGrade = setGrade;
    }
}
