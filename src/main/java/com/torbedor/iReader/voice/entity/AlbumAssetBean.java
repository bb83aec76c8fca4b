package com.torbedor.iReader.voice.entity;

/**
 * One asset (a resource pack) of an audio album, as it is kept beside the album.
 */
public class AlbumAssetBean {
    public int albumId;
    public int assetId;
    public String json;
}
