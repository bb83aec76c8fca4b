package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

/**
 * The shop's cars of one kind.
 */
public class CarDatas {

    public String title;
    public ArrayList<Car> data1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Car> getData1() {
        return data1;
    }

    public void setData1(ArrayList<Car> data1) {
        this.data1 = data1;
    }
}
