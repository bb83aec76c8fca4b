/*
 * Describes an activity poster item that can be used wherever an IBanner is expected, carrying a
 * name, poster image and size, type flags, generation counters and a nested DanBean with dan and
 * grade ints. Values are only stored and returned; no method derives one field from another.
 */
package com.ixvavel.sixninexiu.bean;

import com.ixvavel.sixninexiu.view.banner.live.IBanner;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape and any change to
 * fields or methods breaks reading older serialized copies.
 */
public class ActivityInformation implements Serializable, IBanner {
    public int id;
    public String activity_name;
    public String posterurl;
    /**
     * An unset poster therefore reads as 0 by 0.
     */
    public int poster_w = 0;
    public int poster_h = 0;
    /**
     * activity_type starts at 2 and openType at 0 until a setter or direct assignment replaces
     * them.
     */
    public int activity_type =  2;
    public int openType =  0;
    public String posterbg;
    /**
     * curGeneration and totalGeneration are independent ints; nothing here checks that one does
     * not exceed the other.
     */
    public int curGeneration;
    public int totalGeneration;
    public DanBean dan;

    public String getActivity_name() {
        return activity_name;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public int getCurGeneration() {
        return curGeneration;
    }

    public DanBean getDan() {
        return dan;
    }

    public int getId() {
        return id;
    }

    public int getOpenType() {
        return openType;
    }

    public int getPoster_h() {
        return poster_h;
    }

    public int getPoster_w() {
        return poster_w;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    public void setDan(DanBean dan) {
        this.dan = dan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPoster_h(int poster_h) {
        this.poster_h = poster_h;
    }

    public void setPoster_w(int poster_w) {
        this.poster_w = poster_w;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }

    /**
     * Returns -1 for every instance, whatever activity_type holds.
     */
    @Override
    public int getType() {
        return -1;
    }


    /**
     * Static nested, so it can be created without an ActivityInformation; the outer dan field
     * holds one, whose int is read as getDan().getDan().
     */
    public static class DanBean implements Serializable{
        public int dan;
        public int grade;

        public int getDan() {
            return dan;
        }

        public int getGrade() {
            return grade;
        }

        public void setDan(int dan) {
            this.dan = dan;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
