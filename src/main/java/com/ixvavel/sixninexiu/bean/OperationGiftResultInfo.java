package com.ixvavel.sixninexiu.bean;

public class OperationGiftResultInfo extends BaseResultInfo {

}
