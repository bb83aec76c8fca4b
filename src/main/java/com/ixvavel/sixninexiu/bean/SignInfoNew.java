package com.ixvavel.sixninexiu.bean;

public class SignInfoNew extends BaseResultInfo {

    public SignDataNew data;
}
