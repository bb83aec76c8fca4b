package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * The ids of an album's assets, as the back end lists them.
 */
public class AssetsAudio {
    public List<Integer> assetList;
}
