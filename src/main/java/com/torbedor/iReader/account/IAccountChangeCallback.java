package com.torbedor.iReader.account;

/** Told before and after the signed-in account changes. */
public interface IAccountChangeCallback {

    boolean onBeforeAccountChange(String oldUserName, String newUserName);

    boolean onAfterAccountChange(String oldUserName, String newUserName);
}
