package com.ixvavel.sixninexiu.bean;

/**
 * A place on the zodiac game's wheel.
 */
public class ZodiacPositionEntity {

}
