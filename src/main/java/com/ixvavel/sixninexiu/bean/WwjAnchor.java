/*
 * Extends AnchorInfo with a name, a price and a user count. Its constructor stamps every new
 * instance with room type 9 through the inherited setRoomType.
 */
package com.ixvavel.sixninexiu.bean;

public class WwjAnchor extends AnchorInfo{
	public String name;
	public int price;
	public int userCount;
	
	public WwjAnchor(){
		setRoomType(9);
	}
	

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getUserCount() {
		return userCount;
	}


	public void setName(String name) {
		this.name = name;
	}
 
	public void setPrice(int price) {
		this.price = price;
	}
 
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

}
