/*
 * Holds two lists of AnchorInfo, one for each room category named in the field comments. Each
 * stays null until set, so callers must check before iterating.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * 主播列表对象bean
 */
public class PKPrefecture {

    public List<AnchorInfo> pkRoom;//PK对战
    public List<AnchorInfo> pkShowRoom;//Show图

    public List<AnchorInfo> getPkRoom() {
        return pkRoom;
    }

    public void setPkRoom(List<AnchorInfo> pkRoom) {
        this.pkRoom = pkRoom;
    }

    public List<AnchorInfo> getPkShowRoom() {
        return pkShowRoom;
    }

    public void setPkShowRoom(List<AnchorInfo> pkShowRoom) {
        this.pkShowRoom = pkShowRoom;
    }
}
