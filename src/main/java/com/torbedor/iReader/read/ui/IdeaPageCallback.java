package com.torbedor.iReader.read.ui;

import java.util.ArrayList;

import ideas.IdeaBase;

/**
 * Told a page of ideas: the ideas, whether the list starts again with them (refresh), and whether
 * no page follows.
 */
public interface IdeaPageCallback {
    void onIdeaPage(ArrayList<IdeaBase> ideas, boolean refresh, boolean isAtLast);
}
