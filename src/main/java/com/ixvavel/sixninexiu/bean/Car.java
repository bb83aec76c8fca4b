package com.ixvavel.sixninexiu.bean;

/**
 * A car of the shop.
 */
public class Car {

    public int id;
    public String name;
    public String imgurl;
    public int price;
    public int type;
    public int year_price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public int getYear_price() {
        return year_price;
    }
}
