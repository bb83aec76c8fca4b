package com.torbedor.iReader.module.driver.net;

import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;

import netbinder.NetBinder;

/**
 * 网络配置模块
 */
public class NetModule implements IModule<NetBinder> {

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }

    @Override
    public NetBinder getBinder() {
        // A new NetBinder is built on every call, so two calls never share one instance.
        return new NetBinder();
    }

    @Override
    public String getEnterName(String enterName) {
        return null;
    }

    @Override
    public ArrayList<String> dependency() {
        // Null, not an empty list, so callers must check before iterating.
        return null;
    }
}
