package com.ixvavel.sixninexiu.bean;

public class CommentResult extends BaseResultInfo {

}
