package com.torbedor.iReader.voice.entity;

/**
 * The audio album that goes with a book on the back end: the album and its name.
 */
public class Relation {
    public int bookId;
    public int albumId;
    public String albumName;
}
