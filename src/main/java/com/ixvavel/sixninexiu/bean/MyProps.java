/*
 * Describes one item a user holds: prices, owner and anchor ids, names, validity times and several
 * int codes explained in the field notes. Apart from zscar, which starts at 2, every field starts
 * at the Java default. A fresh object therefore carries 0 codes and null strings until filled, and
 * the accessors store and return values with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * status has no getter or setter, so it is read and written only through the public field.
 */
public class MyProps implements Serializable{
	/**
	 * Fixed at 1, so streams written earlier still load after compatible field changes instead of
	 * failing on a version mismatch.
	 */
	public static final long serialVersionUID = 1L;
	
	/**
	 * price and yearprice are separate longs, and nothing here derives one from the other.
	 */
	public long price;
	
	/**
	 * name, giftname and carname are three separate strings, and setting one leaves the others
	 * null.
	 */
	public String name;
	
	/**
	 * 坐骑、徽章等id
	 */
	public String id;
	
	/**
	 * 主播id
	 */
	public String rid;
	
	/**
	 * 用户ID
	 */
	public String uid;
	
	/**
	 * 图片链接
	 */
	public String imgurl;
	
	/**
	 * 道具对应ID 
	 */
	public String gid;
	
	/**
	 * 礼物名称
	 */
	public String giftname;
	
	/**
	 * 汽车名称
	 */
	public String carname;
	
	/**
	 * 时间单位：1：天   2：月
	 */
	public int timeunit;
	
	/**
	 * 汽车状态 1：生效中   2：已过期
	 */
	public int carStatus;

	
	/**
	 * 是否已激活   0:未激活  1：已激活
	 */
	public int isactive;
	
	/**
	 * 道具类型 1：主播专属礼物 2：公共礼物 3：公共热门 4：公共奢华 5：公共小清新 6:汽车 7：VIP 8：徽章 
	 */
	public int type;
	
	/**
	 * 区分道具类型
	 * 0:"是否是主播房内专属礼物"
	 * 1:"是否是公共奢华礼物"
	 * 2:"是否是公共清新礼物"
	 * 3:"是否是公共热门礼物"
	 * 4:座驾
	 */
	public int typeTag;
	
	/**
	 * 守护是否赠送座驾 1 赠送 2不赠送
	 */
	public int zscar = 2;
	
	/**
	 * 只针对座驾 1表示已被守护
	 */
	public int stocktype;
	
	/**
	 * 礼物分类 1：专属礼物 2：热门礼物  3：奢华礼物  4：小清新礼物
	 */
	public int category;
	
	/**
	 * 数量
	 */
	public int num;
	
	/**
	 * VIP等级(32～63)
	 */
	public int viplevel;
	
	/**
	 * 年费
	 */
	public long yearprice;
	
	/**
	 * 结束时间
	 */
	public long endtime;
	
	/**
	 * 开始时间
	 */
	public long starttime;
	/*
	 *0代表未购买
	 *1代表已有 */
	public int status;

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	/**
	 * Returns 0 on a fresh object, a value outside the two units in the note.
	 */
	public int getTimeunit() {
		return timeunit;
	}

	public void setTimeunit(int timeunit) {
		this.timeunit = timeunit;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}

	public int getIsactive() {
		return isactive;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}

	/**
	 * type, typeTag and category are independent codes, and none is updated when another is set.
	 * Each is 0 until assigned, which is outside the ranges in their notes except for typeTag,
	 * where 0 is a listed value.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Returns 0 until set, which lies below the 32 to 63 range in the field note.
	 */
	public int getViplevel() {
		return viplevel;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

	public long getYearprice() {
		return yearprice;
	}

	public void setYearprice(long yearprice) {
		this.yearprice = yearprice;
	}

	/**
	 * endtime, starttime and deadLine are longs with no ordering check, so endtime can be set
	 * earlier than starttime.
	 */
	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public int getTypeTag() {
		return typeTag;
	}

	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}

	/**
	 * 飞行截止时间时间戳
	 */
	public long deadLine;

	public long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(long deadLine) {
		this.deadLine = deadLine;
	}

	/**
	 * Returns 2 on a fresh object because of the field initializer, so it reports the not-given
	 * case until set to 1.
	 */
	public int getZscar() {
		return zscar;
	}

	public void setZscar(int zscar) {
		this.zscar = zscar;
	}

	public int getStocktype() {
		return stocktype;
	}

	public void setStocktype(int stocktype) {
		this.stocktype = stocktype;
	}
	
	
}
