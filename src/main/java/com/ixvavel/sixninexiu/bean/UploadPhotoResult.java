package com.ixvavel.sixninexiu.bean;

public class UploadPhotoResult extends BaseResultInfo {

    public AnchorPhotoInfo data;

    public AnchorPhotoInfo getData() {
        return data;
    }
}
