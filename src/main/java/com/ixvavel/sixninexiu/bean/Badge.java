package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A badge a user wears.
 */
public class Badge implements Serializable {

    public String id;

    public String getId() {
        return id;
    }
}
