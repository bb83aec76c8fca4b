package com.torbedor.iReader.read.ui;

/**
 * Told when the ideas of a chapter have been loaded, so the page can show their marks.
 */
public interface IdeaCallback {
    void onChapterIdeasLoaded(int chapterIndex);
}
