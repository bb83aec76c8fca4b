/*
 * Stores up to eight MicBean values in the fixed fields mic1 to mic8 rather than an array, so
 * looping over them means calling the eight getters one by one. Any slot may be null, and toString
 * prints each slot through MicBean's string conversion or as null.
 */
package com.ixvavel.sixninexiu.bean;

public class HeartResultBean {

    /**
     * Slots are numbered from 1. A zero-based index i maps to mic(i+1), so index 0 is mic1 and
     * index 7 is mic8.
     */
    public MicBean mic1;
    public MicBean mic2;
    public MicBean mic3;
    public MicBean mic4;
    public MicBean mic5;
    public MicBean mic6;
    public MicBean mic7;
    public MicBean mic8;

    public MicBean getMic1() {
        return mic1;
    }

    public MicBean getMic2() {
        return mic2;
    }

    public MicBean getMic3() {
        return mic3;
    }

    public MicBean getMic4() {
        return mic4;
    }

    public MicBean getMic5() {
        return mic5;
    }

    public MicBean getMic6() {
        return mic6;
    }

    public MicBean getMic7() {
        return mic7;
    }

    public MicBean getMic8() {
        return mic8;
    }

    public void setMic1(MicBean mic1) {
        this.mic1 = mic1;
    }

    public void setMic2(MicBean mic2) {
        this.mic2 = mic2;
    }

    public void setMic3(MicBean mic3) {
        this.mic3 = mic3;
    }

    public void setMic4(MicBean mic4) {
        this.mic4 = mic4;
    }

    public void setMic5(MicBean mic5) {
        this.mic5 = mic5;
    }

    public void setMic6(MicBean mic6) {
        this.mic6 = mic6;
    }

    public void setMic7(MicBean mic7) {
        this.mic7 = mic7;
    }

    public void setMic8(MicBean mic8) {
        this.mic8 = mic8;
    }

    @Override
    public String toString() {
        return "HeartResultBean{" +
                "mic1=" + mic1 +
                ", mic2=" + mic2 +
                ", mic3=" + mic3 +
                ", mic4=" + mic4 +
                ", mic5=" + mic5 +
                ", mic6=" + mic6 +
                ", mic7=" + mic7 +
                ", mic8=" + mic8 +
                '}';
    }
}
