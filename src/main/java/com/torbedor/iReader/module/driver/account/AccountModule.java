/*
 * Lets an account binder be plugged into the IModule contract; attach and dettach do nothing, and
 * getEnterName and dependency both return null.
 */
package com.torbedor.iReader.module.driver.account;

import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;

import accountbinder.AccountBinder;

public class AccountModule implements IModule<AccountBinder> {

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }

    @Override
    public AccountBinder getBinder() {
        // Builds a new AccountBinder on every call, so callers never share one.
        return new AccountBinder();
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
