package com.ixvavel.sixninexiu.bean;

public class ImageSuccessfullyUploadBean extends BaseResultInfo {

    public String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
