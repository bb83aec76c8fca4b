package com.ixvavel.sixninexiu.bean;

public class SignGiftInfo {
}
