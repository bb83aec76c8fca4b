package com.torbedor.iReader.module.idriver;

import java.util.ArrayList;

/** A part of the reading SDK that is attached at start and hands out its binder. */
public interface IModule<T> {

    void attach();

    void dettach();

    T getBinder();

    String getEnterName(String enterName);

    /** Names of the modules this one needs, or null. */
    ArrayList<String> dependency();
}
