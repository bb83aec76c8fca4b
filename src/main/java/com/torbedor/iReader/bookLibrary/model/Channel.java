package com.torbedor.iReader.bookLibrary.model;

import fragment.FragmentClient;

/**
 * One channel of the store: its id and title, the page it shows (url, or a native page), its
 * place in the server's order, and the page once it was made. Channels are equal by id.
 */
public class Channel {

    public String id;
    public String name;
    public String url;
    public boolean isNative;
    public int sortIndex = -1;
    public FragmentClient mFragmentClient;

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && id != null && id.equals(((Channel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
