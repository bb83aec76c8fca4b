package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SubLabelsAnchor implements Serializable {

    public String name;
    public String tagImg;
    public String color;

    public String getName() {
        return name;
    }

    public String getTagImg() {
        return tagImg;
    }

    public String getColor() {
        return color;
    }
}
