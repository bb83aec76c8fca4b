package com.ixvavel.sixninexiu.login;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of the logged-in user; AccountManager tells them of every change.
 */
public class UserManager {

    public final List<IUserManager> listeners = new ArrayList<>();

    public synchronized void add(IUserManager listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(IUserManager listener) {
        listeners.remove(listener);
    }

    public void notifyUserStateChanged() {
        List<IUserManager> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (IUserManager listener : copy) {
            listener.IUserStateChanged();
        }
    }
}
