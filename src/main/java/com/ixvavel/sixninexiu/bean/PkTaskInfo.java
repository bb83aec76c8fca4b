package com.ixvavel.sixninexiu.bean;

/**
 * A PK task and its prize.
 */
public class PkTaskInfo {

}
