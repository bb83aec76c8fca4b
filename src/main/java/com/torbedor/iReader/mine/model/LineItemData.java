package com.torbedor.iReader.mine.model;

/**
 * What an entry line of the mine page stands for; the line only keeps it for its owner (set and
 * read back), so it carries nothing of its own yet.
 */
public class LineItemData {
}
