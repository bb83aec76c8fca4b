package com.ixvavel.sixninexiu.bean;

/**
 * The anniversary corner picture of the hall.
 */
public class YearCelebrationImgBean {

}
