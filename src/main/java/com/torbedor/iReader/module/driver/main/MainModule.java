package com.torbedor.iReader.module.driver.main;

import mainbinder.MainBinder;

import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;

/**
 * getBinder builds a fresh MainBinder per call; getEnterName ignores its argument and
 * dependency returns null.
 */
public class MainModule implements IModule<MainBinder> {

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }

    @Override
    public MainBinder getBinder() {
        return new MainBinder();
    }

    @Override
    public String getEnterName(String enterName) {
        return null;
    }

    @Override
    public ArrayList<String> dependency() {
        return null;
    }
}
