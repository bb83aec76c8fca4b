package com.ixvavel.sixninexiu.bean;

public class RoomSystemMsgResultInfo extends BaseResultInfo {

    public RoomSystemMsgResult data;

    public RoomSystemMsgResult getData() {
        return data;
    }
}
