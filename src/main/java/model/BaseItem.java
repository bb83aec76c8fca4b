package model;

/**
 * A row of the cloud shelf (a bought book, an audio album or a pre-order): whether the reader
 * selected it and whether it is on the shelf of this device.
 */
public class BaseItem {
    public boolean mSelect;
    public boolean mIsInBookShelf;
}
