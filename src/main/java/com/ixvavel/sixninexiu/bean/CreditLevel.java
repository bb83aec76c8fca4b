package com.ixvavel.sixninexiu.bean;

/**
 * An anchor's credit level.
 */
public class CreditLevel {

}
