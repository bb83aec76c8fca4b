package com.torbedor.iReader.module.proxy;

/**
 * Stand-in for the plug-in modules' proxy factory: the proxy of a module is a plain instance of
 * its proxy class, which answers as a module that is not installed.
 */
public class ProxyFactory {

    public static <T extends Proxy> T createProxy(Class<T> proxyClass) {
        try {
            return proxyClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
