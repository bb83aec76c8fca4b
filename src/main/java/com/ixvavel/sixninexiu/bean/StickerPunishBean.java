package com.ixvavel.sixninexiu.bean;

/**
 * The punishment sticker of a PK.
 */
public class StickerPunishBean {

}
