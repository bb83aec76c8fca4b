package com.ixvavel.sixninexiu.bean;

/**
 * The user's place in a family.
 */
public class UserFamilyDataInfoData {

}
