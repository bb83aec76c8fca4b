package com.torbedor.iReader.module.driver.main;

import mainbinder.NoteBaseAdapter;

import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;

/**
 * getBinder builds a fresh NoteBaseAdapter per call; getEnterName ignores its argument and
 * dependency returns null.
 */
public class MainModule implements IModule<NoteBaseAdapter> {

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }

    @Override
    public NoteBaseAdapter getBinder() {
        return new NoteBaseAdapter();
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
