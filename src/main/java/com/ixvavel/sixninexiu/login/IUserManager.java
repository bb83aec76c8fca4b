package com.ixvavel.sixninexiu.login;

/**
 * Told when the logged-in user changes (login, logout, new balance).
 */
public interface IUserManager {

    void IUserStateChanged();
}
