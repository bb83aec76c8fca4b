/*
 * Holds one fan record as bare public fields with no accessors, so every read and write goes
 * straight to the fields.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLoveFans {
	public long uid;
	public long rid;
    public String nickname;
    public String headimage;
    public int level;
    public long fans ;//粉丝数
	public long score;
	public int num;
	public int status;
}
