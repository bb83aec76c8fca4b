package com.ixvavel.sixninexiu.bean;

import android.icu.text.Transliterator;

/**
 * A province of the city picker, sorted by the pinyin of its name.
 */
public class QuickData implements Comparable<QuickData> {

    public String name;
    public String pinyin;
    public QuickData(String name) {
        this.name = name;
        this.pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper").transliterate(name);
    }
    
    @Override
    public int compareTo(QuickData other) {
        return String.valueOf(pinyin).compareTo(String.valueOf(other.pinyin));
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
